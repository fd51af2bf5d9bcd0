/*
 * Common base for switch instructions: one operand is used as the selector, and control never
 * falls through to the next instruction. Case lines come from toString_primary and case statements
 * from inflateBody, both empty here, while the default target is printed from jumpDefault.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Java switch Instruction.
 */

class Switch extends Instruction {
  /**
   * Must be set before toString or mockC, because both read its pc.
   */
  protected Instruction jumpDefault;

  Switch(int code, String name) {
    opcode = new Opcode(code, name,
                         OpcodeSignature.make(1, ""), 1);
  }

  boolean hasImplicitFlow() {
    // Makes DataFlowWalker.iterate end the current run after this instruction.
    return false;
  }

  protected String toString_primary(int indent) {
    return "";
  }

  public String toString() {
    // Case lines are indented past the stack columns, at 14 plus the maximum stack height.
    return super.toString() + " {" +
      toString_primary(14 + FlowState.getMaxStackHeight()) +
      toStringDefault(14 + FlowState.getMaxStackHeight()) +
      "\n"  + Utilities.padRight("",15,' ')  +
      "}";
  }

  protected String toStringDefault(int indent) {
    return "\n" + Utilities.padRight("", indent, ' ') + "  " +
      "default: goto L" + jumpDefault.getPC() + ";";
  }

  public void mockC(InstructionFlow fl) {
    System.out.print("\n    switch(");
    mockC_args(1, fl);
    System.out.print(") {" +
                     toString_primary(4) +
                     toStringDefault(4) +
                     "\n    }");
  }

  public void inflate(CodeGenerator gen) {
    ExpressionStack estk = new ExpressionStack(1);
    collectTemps(1, gen, estk);
    gen.inflateInstructionSwitch
        (estk.toArray()[0], inflateBody(gen));
  }

  protected Statement[] inflateBody(CodeGenerator gen) {
    return null;
  }

}
