package oracle.aurora.ncomp.jvmc;

/**
 * A walker that queues each branch on the engine, with a copy of its state, instead of walking
 * it at once: the flow is walked breadth first.
 */
class BFSDataFlowWalker extends DataFlowWalker {

    BFSDataFlowWalker(InstructionFlow flow, FlowState state) {
	super(flow, state);
    }

    public Instruction run(Instruction to, Instruction from) {
	if (Debug.dataflowwalkerbfs)
	    System.out.println("-- BFS queue: L" + to.getPC() + " from " + from.getPC());
	getEngine().addWork(getJavaState().replicate(), to);
	return to;
    }
}
