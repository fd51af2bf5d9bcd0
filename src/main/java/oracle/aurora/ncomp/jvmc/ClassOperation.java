package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

/**
 * The operations on a class constant: new, anewarray, checkcast, instanceof, multianewarray:
 * t = JTC_OP(ctx, operands, CLASS[, dimensions]); with CLASS the name the class's reference info
 * gives. What new and the array creations push is a fresh instance.
 */
class ClassOperation extends Operation
{
    int index, dimensions;

    ClassOperation(int op, int pop, String push, String nm)
    {
	super(op, pop, push, nm, true, false);
    }

    Instruction extract(ByteCode bc)
    {
	super.extract(bc);
	index = bc.ub2();
	if (getOpcodeNumber() == opc_multianewarray) {
	    dimensions = bc.ub1();
	    opcode = new Opcode(opc_multianewarray, opcode.getMnemonicName(), OpcodeSignature.make(dimensions, "a"), 4);
	}
	return this;
    }

    boolean makesInstance()
    {
	int op = getOpcodeNumber();
	return op == opc_new || op == opc_anewarray || op == opc_multianewarray;
    }

    FlowState eval(DataFlowWalker walker)
    {
	super.eval(walker);
	if (makesInstance()) out.propagateNewAttributes(walker, in.height() - arity());
	return out;
    }

    protected void addOperands(CodeGenerator cg, ExpressionStack es)
    {
	InstructionFlow flow = cg.getFlow();
	es.push(cg.makeName(flow.getClassRefInfo().add(flow, index).toString()));
	if (dimensions > 0) es.push(cg.makeArgument(dimensions));
    }

    public String toString()
    {
	return super.toString() + " #" + index;
    }
}
