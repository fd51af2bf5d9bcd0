package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

/**
 * goto and the conditional jumps: goto L; or if (JTC_IF_OP(operands)) goto L; The target is the
 * label put before the instruction jumped to.
 */
class Jump extends Instruction
{
    int targetPc;
    Instruction target;

    Jump(int op, int length, int pop, String nm)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(pop, ""), length);
    }

    Instruction extract(ByteCode bc)
    {
	super.extract(bc);
	targetPc = getPC() + (opcode.getLength() == 5 ? bc.sb4() : bc.sb2());
	return this;
    }

    /** Puts the label before the target. */
    void link(Instruction[] map)
    {
	target = map[targetPc].getLabel(this);
    }

    boolean isConditional()
    {
	return opcode.getPop() > 0;
    }

    boolean hasImplicitFlow()
    {
	return isConditional();
    }

    void walk(InstructionFlowWalker walker)
    {
	walker.run(target, this);
    }

    public String toString()
    {
	return super.toString() + " L" + targetPc;
    }

    public void inflate(CodeGenerator cg)
    {
	if (isConditional()) {
	    ExpressionStack es = requiredOperands(cg, arity());
	    collectTemps(arity(), cg, es);
	    cg.inflateIf(CodeGenerator.call(operatorName(cg), es.toArray()), target);
	} else
	    cg.inflateGoto(target);
    }
}
