/*
 * Base class for instructions that rearrange the operand stack. Each one reports itself as a flow
 * breaker. Subclasses emit plain copies between stack temp names, using inflateCopy across
 * separate in and out states or inflateSlide within a single state.
 */
package oracle.aurora.ncomp.jvmc;

class StackInstruction extends Instruction
{
    StackInstruction(int op, int pop, String pv, String nm)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(pop, pv), 1);
    }
    StackInstruction(int op, String pv, String nm)
    {
	// Delegates with a pop count of 0.
	this(op, 0, pv, nm);
    }
    public void mockC(InstructionFlow flow)
    {
	mockC_emitLabel();
	mockC_primary(flow);
    }

 
    /**
       All StackInstruction instructions are treated as definition points
       of a translation, so they always break the flow.
    */
    protected boolean isFlowBreaker(DataFlowWalker df) {return true;}

    /**
     * Empty by default, so mockC prints only the label unless a subclass overrides this.
     */
    protected void mockC_primary(InstructionFlow flow)
    {

    }
    protected void inflateCopy(int outIndex, int inIndex, CodeGenerator ig)
    {
	InstructionFlow flow = ig.getFlow();
	// An index that falls on a trailing argument location is moved to the next index before the
	// temp is named; in and out are checked independently.
	if (in.isTrailingArgLocation(inIndex)) ++inIndex;  
	if (out.isTrailingArgLocation(outIndex)) ++ outIndex;  
	ig.inflateInstructionLoad(out.tempArgName(outIndex, flow), in.tempArgName(inIndex, flow));
    }
    protected void inflateSlide(int outIndex, int inIndex, FlowState state, CodeGenerator ig)
    {
	InstructionFlow flow = ig.getFlow();

	// Both names come from the same state, so the value moves between two heights of one stack.
	ig.inflateInstructionLoad(state.tempArgName(outIndex, flow), state.tempArgName(inIndex, flow));
    }
}
