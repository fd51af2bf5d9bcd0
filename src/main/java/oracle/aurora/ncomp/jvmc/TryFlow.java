package oracle.aurora.ncomp.jvmc;

/**
 * A marker of a try region in the instruction list, inserted once the flow is known. Markers
 * carry no stack effect and count as reached.
 */
abstract class TryFlow extends Instruction {

    TryFlow(String name) {
	opcode = new Opcode(-1, name, OpcodeSignature.make(0, ""), 0);
	isReached(true);
    }

    /**
     * The instruction that stands in the list for i: i itself, or when i has been detached (an
     * expression flow folds some instructions into their users), the first attached one after it.
     */
    Instruction locateAttached(Instruction i) {
	while (i != null && i.getPrev() != null && i.getPrev().getNext() != i) i = i.getNext();
	return i;
    }

    /** Links the marker into the list at its place. */
    public abstract void insert();
}
