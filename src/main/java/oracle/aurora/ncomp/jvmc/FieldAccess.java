package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;

/**
 * getstatic, putstatic, getfield, putfield: a call of the macro the class's field access info
 * names for the field, NAME([obj,] value|result). The instance forms check the object for null
 * unless the flow shows it checked.
 */
class FieldAccess extends Instruction
{
    int index;
    boolean isStatic, isPut;
    Type type;			// the field's type, known once evaluated
    private boolean needNullPointerCheck = true;

    FieldAccess(int op, String nm, boolean isStatic, boolean isPut)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(0, ""), 3);
	this.isStatic = isStatic;
	this.isPut = isPut;
    }

    Instruction extract(ByteCode bc)
    {
	super.extract(bc);
	index = bc.ub2();
	return this;
    }

    /** The object, if any, and the value stored, if any. */
    protected int arity()
    {
	return (isStatic ? 0 : 1) + (isPut ? type.stackSize() : 0);
    }

    protected void evalPropagateValuesIn(DataFlowWalker walker)
    {
	super.evalPropagateValuesIn(walker);
	type = Utilities.getFieldType(walker.getFlow(), index, isStatic);
	if (!isStatic) needNullPointerCheck = evalPropagateValuesIn_NullCheckMixin(walker);
    }

    protected void evalPopAndPush(DataFlowWalker walker)
    {
	out.pop(arity());
	if (!isPut) out.push(new FlowStackValue(type));
    }

    public boolean NullPointerCheck()
    {
	return !isStatic && needNullPointerCheck;
    }

    public void inflate(CodeGenerator cg)
    {
	if (!isStatic) Operation.inflateNullCheck(this, cg);
	ExpressionStack es = new ExpressionStack(2);
	collectTemps(arity(), cg, es);
	if (!isPut)
	    es.push(cg.makeResult(out.lvalueTempLocName(this, in.height() - arity(), cg.getFlow())));
	InstructionFlow flow = cg.getFlow();
	cg.inflateVoidCallStatement(flow.getFieldAccessInfo().add(flow, opcode.getMnemonicName(), index),
				    es.toArray());
    }
}
