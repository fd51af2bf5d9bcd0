package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;

/**
 * iinc: JTC_IINC(l, c); adds a constant to an int local. A local changes under the values
 * loaded from it, so the definitions known before stop here.
 */
class Iinc extends Instruction
{
    int index, constant;

    Iinc(int index, int constant)
    {
	opcode = new Opcode(opc_iinc, "iinc", OpcodeSignature.make(0, ""), 3);
	this.index = index;
	this.constant = constant;
    }

    Instruction extract(ByteCode bc)
    {
	super.extract(bc);
	index = bc.ub1();
	constant = bc.sb1();
	return this;
    }

    protected boolean isFlowBreaker(DataFlowWalker walker)
    {
	return true;
    }

    public String toString()
    {
	return super.toString() + " " + index + " " + constant;
    }

    public void inflate(CodeGenerator cg)
    {
	cg.inflateVoidCallStatement(JTCRuntime.make("IINC"), new Expression[] {
	    cg.makeArgument(Utilities.VariableName('i', index, cg.getFlow())),
	    cg.makeArgument(constant) });
    }
}
