/*
 * Models the swap bytecode. Evaluation exchanges the top two entries of the out state, the C-like
 * trace prints the exchange through temporaries, and code generation emits a runtime call whose
 * name comes from the two entries' type characters.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;

class Swap extends StackInstruction {
  Swap() {
    super(opc_swap, "**", "swap");
  }

  FlowState eval(DataFlowWalker walker) {
    super.eval(walker);
    out.swap();
    return out;
  }

  protected boolean isFlowBreaker(DataFlowWalker walker) {
    return false;
  }

  protected void mockC_primary(InstructionFlow fl) {
    in.height();
    in.top(1);
    in.top(2);
    System.out.print("\n    " + out.tempArgName(0, fl) + " = " +
                     in.tempArgName(1, fl) + "; " +
                     out.tempArgName(1, fl) + " = " +
                     in.tempArgName(0, fl) + "; ");
  }

  public void inflate(CodeGenerator gen) {
    in.height();
    char w1 = in.top(1);
    char w2 = in.top(2);
    ExpressionStack estk = new ExpressionStack(2);
    estk.push(gen.makeArgument(out.tempArgName(1, gen.getFlow())));
    estk.push(gen.makeArgument(out.tempArgName(2, gen.getFlow())));
    // For example, characters 'i' and 'a' give SWAP_IA, called with out temporaries 1 and 2.
    gen.inflateVoidCallStatement(JTCRuntime.make(("SWAP_" +
                   w1 + w2).toUpperCase()), estk.toArray());
  }
}
