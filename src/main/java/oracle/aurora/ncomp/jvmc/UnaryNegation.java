/*
 * A negation instruction whose opcode has an expression target form built from oc_id and is named
 * with the negation operator name. When the target form is an expression, it supplies an lvalue
 * name and does not pass that lvalue as a parameter; otherwise it behaves like Unary.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;

  class UnaryNegation
  extends			Unary {

  UnaryNegation(int opcode_n, int opcodeSize, String opcodeName, String opcodeTypeName,
		Identifier oc_id) {

    super();

    this.init(opcode_n, opcodeSize, opcodeName, opcodeTypeName,
	      new ExpressionInstructionTargetForm(oc_id), Constants.opNames[Constants.NEG]);
  }

  protected ExpressionStack requiredOperands(CodeGenerator cg, int n) {
    
    // Operands are taken with the context-argument variant for n operands.
    return this.requiredOperandsContextArg(n);
  }

  protected String lvalueName(CodeGenerator cg) {

    // An lvalue name is produced only in expression target form; otherwise null, as in Unary.
    if (this.opcode.getTargetForm().isExpression())
      return this.lvalueName(this, cg);
    else
      return null;
  }

  protected void addOperands(CodeGenerator cg, ExpressionStack exprs) {

    if (this.opcode.getTargetForm().isExpression())
      /* don't add as parameter */ ;
    else
      this.addLvalueToOperands(this, cg, exprs);
  }
}
