package oracle.aurora.ncomp.jvmc;

/**
 * Pushes a local variable: the mirror of Store. value is the local's index.
 */
class Load extends Instruction
{
    int value;

    Load(int op, int length, String pv, String nm, int i)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(0, pv), length);
	value = i;
    }

    Instruction extract(ByteCode byteCode)
    {
	super.extract(byteCode);
	// The two-byte forms read the index; the one-byte forms carry it in the opcode.
	if (opcode.getLength() == 2) value = byteCode.ub1();
	return this;
    }

    /**
       Records the load in the output flow: where the pushed value comes from.
    */
    FlowState eval(DataFlowWalker df)
    {
	super.eval(df);
	out.rememberValueProducer(this, in.height());
	out.propagateLoadAttributes(in.height(), value, this);
	return out;
    }

    public String toString()
    {
	return super.toString() + " " + opcode.getPushValue() + " " + value;
    }

    public void mockC(InstructionFlow flow)
    {
	mockC_emitLabel();
	System.out.print("\n    " + out.lvalueTempLocName(this, in.height(), flow) + " = " +
			 Utilities.VariableName(opcode.getPushType(), value, flow) + ";");
    }

    public void inflate(CodeGenerator ig)
    {
	ig.inflateInstructionLoad(out.lvalueTempLocName(this, in.height(), ig.getFlow()),
				  Utilities.VariableName(opcode.getPushType(), value, ig.getFlow()));
    }
}
