package oracle.aurora.ncomp.jvmc;

/**
 * An instruction jvmc does not translate (the subroutines jsr, jsr_w and ret, absent from
 * current class files): the flow stops at it, and the code generator reports it.
 */
class Unsupported extends Instruction {

    Unsupported(int op, int length, String name) {
	opcode = new Opcode(op, name, OpcodeSignature.make(0, ""), length);
    }

    Instruction extract(ByteCode bc) {
	super.extract(bc);
	bc.advance(opcode.getLength() - 1);
	return this;
    }

    boolean hasImplicitFlow() {
	return false;
    }

    public void inflate(CodeGenerator cg) {
	cg.inflateUnsupported(this);
    }
}
