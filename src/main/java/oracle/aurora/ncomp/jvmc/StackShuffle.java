package oracle.aurora.ncomp.jvmc;

/**
 * nop, pop, pop2 and the dup forms: the dup forms copy the n top slots under the d slots below
 * them (dup: 1, 0; dup_x1: 1, 1; dup2_x2: 2, 2 ...), with one C copy per value moved.
 */
class StackShuffle extends StackInstruction
{
    int n, d;

    StackShuffle(int op, String nm, int pop, int n, int d)
    {
	super(op, pop, "", nm);
	this.n = n;
	this.d = d;
    }

    FlowState eval(DataFlowWalker walker)
    {
	super.eval(walker);
	if (n > 0) out.dupX(n, d);
	return out;
    }

    /**
     * The values above the copy's place move up n slots, the highest first; then, under d
     * slots, the copy is taken from the top, which already holds the same values.
     */
    public void inflate(CodeGenerator cg)
    {
	int base = in.height() - n - d;
	InstructionFlow flow = cg.getFlow();
	for (int i = out.height() - 1; i >= base + n; i--)
	    if (!out.isTrailingArgLocation(out.height() - i))
		cg.inflateInstructionLoad(out.tempLocName(this, i, flow), in.tempLocName(this, i - n, flow));
	for (int i = base + n - 1; d > 0 && i >= base; i--)
	    if (!out.isTrailingArgLocation(out.height() - i))
		cg.inflateInstructionLoad(out.tempLocName(this, i, flow),
					  out.tempLocName(this, i + n + d, flow));
    }
}
