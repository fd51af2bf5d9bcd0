/*
 * Turns a JVM return into a C return through CodeGenerator.inflateReturn.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Expression;

/**
 * The returns: return t; or return; Control leaves the method.
 */
class Return extends Instruction
{
    Return(int op, int pop, String nm)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(pop, ""), 1);
    }

    boolean hasImplicitFlow()
    {
	return false;
    }

    public void inflate(CodeGenerator cg)
    {
	Expression value = null;
	// A value return names its deepest popped slot, at height minus arity; a return that pops
	// nothing passes null.
	if (arity() > 0)
	    value = cg.makeArgument(in.tempLocName(this, in.height() - arity(), cg.getFlow()));
	cg.inflateReturn(value);
    }
}
