package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.CompilerError;

/**
 * This is the control flow walker used to implement data flow analysis.
 * Data flow walkers can task new data flow walkers with the spawn method.
 */
class DataFlowWalker implements InstructionFlowWalker {

    private DataFlowEngine engine = null;

    public void     setEngine (DataFlowEngine _engine){ engine = _engine;}
    public DataFlowEngine getEngine (){ return engine;}

    /**
     * spawnId is used to implement the debug switch dataflowspawnlevel
     * <li> Use this to see where threads are spawned </li>
     */

    public static int spawnId = 0;

    DataFlowWalker (InstructionFlow _flow, FlowState _javaState) {
        flow = _flow;
        javaState = _javaState;
    }

    private InstructionFlow flow = null;

    public void     setFlow (InstructionFlow _flow){ flow = _flow;}
    public InstructionFlow getFlow (){ return flow;}

    private FlowState javaState = null;

    public void     setJavaState (FlowState _javaState){ javaState = _javaState;}
    public FlowState    getJavaState (){ return javaState;}

    DataFlowWalker spawn () {
        return spawn(getStart());
    }

    DataFlowWalker spawn (Instruction instruction) {
        // The new walker receives the result of javaState.replicate() rather than the state this
        // walker keeps updating. It is not queued here; callers either queue it or iterate it
        // directly.
        return engine.makeNew(flow, javaState.replicate(), instruction);
    }

    /**
     * The branch is walked at once, depth first, on a spawned walker instead of being queued.
     * spawnId is the current nesting depth; for example, two nested calls make it 2, and it
     * returns to 0 when both finish.
     */
    public Instruction run(Instruction instruction, Instruction from) {
	spawnId++;
	spawn(instruction).iterate();
	spawnId--;
	return instruction;
    }

    private Instruction start = null;

    public void     setStart (Instruction _start){ start = _start;}
    public Instruction getStart (){ return start;}

    public void iterate() {
        // With no start set, the walk begins at the flow's first instruction.
        iterate(start != null ? start : flow.getInstructions());
    }

    /**
     * Walks the instructions starting at the given one, applying
     * abstractEvaluate() and walk() to each of them.
     * <p>
     * The walk stops when walkIsRedundant() reports that the instruction
     * has already been walked, or when an instruction has no implicit
     * flow to the next one.
     */
 
    public void iterate(Instruction instruction) {

	for (; instruction != null; instruction = instruction.getNext()) {

	    if (Debug.dataflowwalker)
	    System.out.println("-- iterate() instruction: " + instruction);

	    if (Debug.dataflowspawnlevel)
	    System.out.print("\n-- Level:"+spawnId);

	    // suppress walking current instruction-thread if we've been here before
            boolean walkIsRedundant = instruction.walkIsRedundant(this);

	    if (Debug.dataflowwalker)
            System.out.print("\n-- walkIsRedundant (L"+instruction.getPC()+") = "+walkIsRedundant);

	    // This check comes before abstractEvaluate(), so revisiting an instruction leaves
	    // javaState as it was. This is also the only exit from a walk that loops back on itself.
	    if (walkIsRedundant) break;

	    // The state is replaced before walk() runs, so walk() sees the state after this
	    // instruction.
	    javaState = instruction.abstractEvaluate(this);

	    instruction.walk(this);

	    // This runs after walk(), so an instruction with no fall-through still gets walk() before
	    // the walk stops.
	    if (!instruction.hasImplicitFlow())  break;

	}
    }

    public String toString(String msg) {
        return msg + this.toString();
    }

    /**
     * The two-argument constructor gives each walker its own empty stack; the five-argument one
     * uses the stack passed in.
     */
    Stack instructionStack = new Stack();

    public void pushInstructionStack(Instruction instruction) {
        instructionStack.push(instruction);
    }

    public Instruction popInstructionStack() {
        return (Instruction)instructionStack.pop();
    }

    public Instruction lastInstructionStack() {
        // This throws on an empty stack instead of returning null.
        return (Instruction)instructionStack.lastElement();
    }

    public Stack getInstructionStack() {
        return instructionStack;
    }

    public String getInstructionStackToString() {
        return getInstructionStackToString(instructionStack);
    }

    public String getInstructionStackToString(Stack stack) {
	String result = "";
	for(int i = 0; i < stack.size(); i++) {
	    // A null entry raises CompilerError instead of being printed as text.
	    if (stack.elementAt(i) == null)
	    throw new CompilerError("test1 getInstructionStackToString i:"+i+" is null.");
	    result += ((Instruction)stack.elementAt(i)).getPC() + " ";
	}
	return result;
    }

    DataFlowWalker (DataFlowEngine _engine, InstructionFlow _flow, FlowState _javaState, 
		    Instruction _start, Stack _instructionStack) {
	engine			= _engine;
        flow 			= _flow;
        javaState 		= _javaState;
        start 			= _start;
        instructionStack 	= _instructionStack;
    }

    public String toString() {
	return  "{ engine: "+engine+" flow: "+flow+" javaState: "+javaState+
		" start: "+start+" instructionStack: "+instructionStack+"}";
    }

}
