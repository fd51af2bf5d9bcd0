/*
 * A unary instruction that builds on UnaryAsExpression, names no lvalue of its own, and adds its
 * lvalue to the operand list through addLvalueToOperands.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;

  class Unary
  extends					UnaryAsExpression {

  Unary() {

    super();
  }

  /**
   * Calls the no-argument superclass constructor, then sets the opcode fields through init.
   */
  Unary(int opcode_n, int opcodeSize, String opcodeName, String opcodeTypeName, Identifier oc_id, Type type) {

    super();

    this.init(opcode_n, opcodeSize, opcodeName, opcodeTypeName, oc_id, type);
  }

  Unary(int opcode_n, int opcodeSize, String opcodeName, String opcodeTypeName) {

    super(opcode_n, opcodeSize, opcodeName, opcodeTypeName);
  }

  protected String lvalueName(CodeGenerator cg) {

    return null;
  }

  protected void addOperands(CodeGenerator cg, ExpressionStack exprs) {

    this.addLvalueToOperands(this, cg, exprs);
  }
}
