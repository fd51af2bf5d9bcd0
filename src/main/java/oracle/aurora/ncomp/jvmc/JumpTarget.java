package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

/**
 * A label: the node before an instruction that jumps lead to, with the PC of that instruction.
 * Flows join here, so the definitions known before it stop.
 */
class JumpTarget extends Instruction {

    JumpTarget(int pc) {
	opcode = new Opcode(-1, "label", OpcodeSignature.make(0, ""), 0);
	setPC(pc);
    }

    private Hashtable fromTable = null;	// the jumps that made this label
    public Hashtable getFromTable() {
	if (fromTable == null) fromTable = new Hashtable();
	return fromTable;
    }

    public boolean isJumpTarget() {
	return true;
    }

    protected boolean isFlowBreaker(DataFlowWalker walker) {
	return true;
    }

    boolean structurize(DataFlowWalker walker) {
	return true;
    }

    public void mockC(InstructionFlow flow) {
	mockC_emitLabel();
    }

    public void inflate(CodeGenerator cg) {
	cg.inflateLabel(makeLabelName());
    }
}
