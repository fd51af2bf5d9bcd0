/*
 * Represents a store of a stack value into a local variable. extract reads the local index from
 * the bytecode when the instruction is two bytes long. eval hands store attributes to the output
 * state, and mockC and inflate emit an assignment from the stack temp to the named local.
 */
package oracle.aurora.ncomp.jvmc;

class Store extends Instruction
{
    /**
     * Local variable slot; it is set by the constructor and overwritten by extract for two-byte
     * forms.
     */
    int index;
    String type;
    Store(int op, int length, int pop, String tp, String nm, int i)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(pop, ""), length);
	index = i;
	type = tp;
    }
    /**
     * Leaves type null.
     */
    Store(int op, int length, int pop, String nm, int i)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(pop, ""), length);
	index = i;
    }
    Instruction extract(ByteCode byteCode)
    {
	super.extract(byteCode);
	switch (opcode.getLength()) {
	  case 1: break;
	  // A one-byte form keeps the constructor's index, while a two-byte form reads it from the
	  // single operand byte.
	  case 2: index = byteCode.ub1(); break;
	  default: Utilities.error("bad Store instruction argument");
	}
	return this;
    }

    /**
       Add Store attributes to the output flow.
    */
    FlowState eval(DataFlowWalker df)
    {
	super.eval(df);

	// Passes the height of the stored value (the input height minus arity), together with the
	// local index and this instruction.
	out.propagateStoreAttributes(in.height()-arity(), index, in, this);

	return out; 
    }
    public String toString()
    {
	return super.toString() + " " + this.opcode.getPushValue() + " " + index; 
    }
    public void mockC(InstructionFlow flow)
    {
	mockC_emitLabel();
	int i = in.height()-opcode.getPop();
	System.out.print("\n    " + Utilities.VariableName(in.value(i), index, flow) +
			 " = " + in.tempLocName(this, i, flow) + ";");
    }
    public void inflate(CodeGenerator ig)
    {
	// The stored value sits at the input height minus the pop count; for example, height 3 popping
	// 1 gives slot 2.
	int i = in.height()-opcode.getPop();
	ig.inflateInstructionLoad(Utilities.VariableName(in.value(i), index, ig.getFlow()),
				  in.tempLocName(this, i, ig.getFlow()));
    }
}
