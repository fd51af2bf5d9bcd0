package oracle.aurora.ncomp.jvmc;

/**
 * A node of an instruction list that is no instruction of the byte code: the head of a flow,
 * whose next is the first instruction.
 */
abstract class FlowNode extends Instruction {

    FlowNode() {
	opcode = new Opcode(-1, "flow", OpcodeSignature.make(0, ""), 0);
    }
}
