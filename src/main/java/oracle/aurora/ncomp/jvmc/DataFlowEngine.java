package oracle.aurora.ncomp.jvmc;

import java.util.LinkedList;

/**
 * This engine iterates a collection of data flow walkers.
 * The data flow walkers are taken from the front of the worklist
 * and new ones are added at its end.
 */
 class DataFlowEngine {

    private LinkedList workList = null;

    public void     setWorkList (LinkedList _workList){ workList = _workList;}
    public LinkedList getWorkList (){ return workList;}

    private InstructionFlow flow = null;

    public void     setFlow (InstructionFlow _flow){ flow = _flow;}
    public InstructionFlow getFlow (){ return flow;}

    DataFlowEngine (InstructionFlow _flow) {
	flow = _flow;
        workList = new LinkedList();
    }

    DataFlowEngine addWork (FlowState state) {
        return addWork(state,null);
    }

    /**
     * Add work to the engine's queue. 
     */

    DataFlowEngine addWork (FlowState state, Instruction instruction) {
        // The walker keeps this state object itself; any replicating is left to callers, as
        // spawn() does.
        DataFlowWalker walker = makeNew(flow, state, instruction);
        workList.addLast(walker);
        return this;
    }

    /**
     * Governs processing of the tree of intruction flows.
     * Each queued walker is iterated until the worklist is empty.
     */

    DataFlowEngine run () {
        // Walkers spawned during iterate() can be appended here and are taken by this same loop,
        // so it stops only once no walker adds more work. First-in, first-out order means earlier
        // work always runs first.
        while(workList.size() > 0) { 
            DataFlowWalker walker = (DataFlowWalker)workList.removeFirst(); 
	    if (Debug.dataflowwalker) System.out.println("-- DataFlowEngine:run:walker: "+walker);
            walker.iterate();
        } 
	return this;
    }

    /**
     * Created the dataflow walker used to process an instruction-thread.
     * <li>Default	- plain DataFlowWalker
     * <li>BFS		- BFSDataFlowWalker, if dataflowwalkerbfs is specified
     * <li>Struct	- StructDataFlowWalker, if dataflowwalker_struct is specified
     */
    public DataFlowWalker makeNew(InstructionFlow flow, FlowState state, Instruction instruction) {
	DataFlowWalker walker = null;

	// The BFS switch takes precedence when both switches are on.
	if (Debug.dataflowwalkerbfs)
	    walker = new BFSDataFlowWalker(flow, state);
	else
	if (Debug.dataflowwalker_struct)
	    walker = new StructDataFlowWalker(flow, state);
	else
	    walker = new DataFlowWalker(flow, state);

	// The engine is attached so that a walker's spawn() can create further walkers through
	// makeNew().
	walker.setEngine(this);
	// A null instruction leaves start unset, so iterate() begins at the flow's first instruction.
	walker.setStart(instruction);
	return walker;
    }

    private void showQueue() {
	System.out.print("\n{worklist: ");
	DataFlowWalker[] walkers = new DataFlowWalker[workList.size()];
	workList.toArray(walkers);
	for(int i = 0; i < walkers.length; i++) {
	    System.out.print(walkers[i].toString("... "));
	}
	System.out.print(" }");
    }

}
