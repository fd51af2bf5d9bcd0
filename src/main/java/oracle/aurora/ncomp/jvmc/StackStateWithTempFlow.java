/*
 * Extends a flow state with a parallel vector that records, for each stack height, the instruction
 * that produced the value there. Pushes grow the vector to the stack size with null entries, pops
 * detach the producers of removed slots, and dup and swap move entries along with the stack.
 * tempName uses a recorded Load or PushConstant to name a variable or constant directly.
 * lvalueTempLocName lets a directly following Store take over the result's destination.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

class StackStateWithTempFlow extends FlowState
{
    public StackStateWithTempFlow()
    {
	this("");
    }
    public StackStateWithTempFlow(StackStateWithTempFlow fs)
    {
	super(fs);
	// The vector is cloned so the copy's slots can change independently; the Instruction elements
	// themselves are shared.
	setExpressions((Vector)fs.getExpressions().clone());
    }
    public StackStateWithTempFlow(String ts)
    {
	super(ts);
	setExpressions(new Vector(ts.length()));
	// One null producer slot for each entry in the initial stack type string.
	getExpressions().setSize(ts.length());
    }
    private Vector expressions = null;
    public void setExpressions(Vector v) 
    {
	expressions = v;
    }
    public Vector getExpressions()
    {
	return expressions;
    }
    public FlowState replicate()
    {
	return new StackStateWithTempFlow(this);
    }
    public FlowState replicateStopDefinitionPropagation()
    {
	// Rebuilds from the stack type string alone, so producer records are dropped and definitions
	// stop propagating past this point.
	return new StackStateWithTempFlow(getStackTypeString());
    }
    /**
     * Empty, so a string push changes neither the stack nor the producer vector in this class.
     */
    public void push(String s)
    {
    }
    public void push(char eo)
    {
	super.push(eo);
	// The new top slot starts with a null producer until rememberValueProducer fills it.
	getExpressions().setSize(getStackSize());
    }
    public void push(Opcode opc)
    {
	super.push(opc);
	getExpressions().setSize(getStackSize());
    }
    public FlowStackValue pop()
    {
	FlowStackValue v = super.pop();
	// getStackSize is already reduced here, so the producers of every slot above it get detached.
	detachReachingDefinitions(getStackSize());
	return v;
    }
    public Vector pop(int n)
    {
	Vector v = super.pop(n);
	detachReachingDefinitions(getStackSize());
	return v;
    }
    protected void detachReachingDefinitions(int reducedHeight)
    {
	int currentHeight = getExpressions().size();
	// count is the number of removed slots; for example, vector size 5 and reduced height 3 detach
	// the producers at 4 and then 3.
	int count = currentHeight - reducedHeight;
	if (count < 0) {
	    System.out.println("bug in detachReachingDefinitions: count: " + count);
	    return;
	}
	for (int i = currentHeight - 1, j = 0; j < count; ++j) {
	Instruction v = (Instruction)getExpressions().elementAt(i--);
	    if (v != null) {
		v.detach();
		System.out.print(v.toString());
	    } else {
		System.out.print("\nNULL");
	    }
	    System.out.println("\n-- detach" +
			       "   count:" + count + 
			       "  reducedHeight:" + reducedHeight +
			       "  currentHeight:" + currentHeight + 
			       "  i:" + j 
			       );
	}
	// Truncates the vector so it again matches the stack height.
	getExpressions().setSize(reducedHeight);
    }
    // Rewrite the following two methods to subclasses.
    protected String tempName(char eo, int i, InstructionFlow df)
    {
	Instruction v = (Instruction)getExpressions().elementAt(i);
	if (v != null) {
	    // A recorded Load is named by its local variable; a PushConstant is named by its symbolic
	    // constant, such as JVCONST_LONG_1.
	    if (v instanceof Load) 
		return Utilities.VariableName(v.opcode.getPushType(),((Load)v).value, df) +
		    "/*" + i + "*/";
	    else if (v instanceof PushConstant) 
		return ((PushConstant)v).getConstantValue();
	    else 
		return "BUG!!!(see StackStateWithTempFlow#tempName)";
	}
	// With no producer recorded, the ordinary temp name is used.
	return super.tempName(eo, i, df);
    }
    public String lvalueTempLocName(Instruction instr, int height, InstructionFlow df)
    {
	Instruction n = instr.getNext();
	if ((n != null) && (n instanceof Store)) {
	    Store store = (Store)n;
	    // This is the slot the Store reads: its input height minus the number of values it pops.
	    int i = store.in.height() - store.opcode.getPop();
	    if (i == height) {
		// When that slot is this result's height, the Store is detached and its local variable
		// becomes the destination, so the value is written straight into the local.
		df.detachInstruction(store);
		return Utilities.VariableName(store.in.value(i), store.index, df) +
		    "/*store" + i + "*/";
	    } else
		System.out.println("error in lvalueTempLocName: " + i + " " + height);
	}
	// Otherwise the result goes to the ordinary temp for this height.
	return lvalueTempName(value(height), height, df);
    }
    public void rememberValueProducer(Instruction newValueProducer, int i)
    {
	System.out.println("Remembering location " + i);
	// The slot must already exist, because Vector.setElementAt does not grow the vector.
	getExpressions().setElementAt(newValueProducer, i);
    }
    public void dup()
    {
	super.dup();
	// After super.dup the copy sits at height - 1, so the original's producer at height - 2 is
	// copied up and both slots share one producer.
	Object producer = getExpressions().elementAt(height() - 2);
	System.out.println("-- producer: " + producer);
	getExpressions().setElementAt(producer, height() - 1);
    }
    public void swap()
    {
	super.swap();
	// Exchanges the top two producers to match the swapped stack values.
	Object tmp = getExpressions().elementAt(height() - 1);
	getExpressions().setElementAt(getExpressions().elementAt(height() - 2), 
				      height() - 1);
	getExpressions().setElementAt(tmp, height() - 2);
    }
}
