package oracle.aurora.ncomp.jvmc;

import java.util.Stack;
import java.util.Vector;

import oracle.aurora.ncomp.java.Type;

/**
 * The JVM operand stack at one point of a method's flow: one type character per stack slot
 * ("i", "f", "a", and "xl" / "xd" for the two slots of a long / double), with a FlowStackValue
 * per value, made when first asked for. The subclasses add what they know about the values.
 * The heights seen in a method are kept class-wide, for the listings.
 */
class FlowState implements JVMTypeDomainConstants, FlowValueConstants {

    static int maxFrameHeight = 0;
    static int maxStackHeight = 0;

    public static int getMaxFrameHeight() { return maxFrameHeight; }
    public static void setMaxFrameHeight(int h) { maxFrameHeight = h; }
    public static int getMaxStackHeight() { return maxStackHeight; }
    public static void setMaxStackHeight(int h) { maxStackHeight = h; }

    private StringBuffer types;
    private Vector values;	// FlowStackValue at the first slot of each value, or null

    FlowState() {
	this("");
    }

    /** A stack of the given types, e.g. "" at a method's entry, "a" at an exception handler. */
    FlowState(String stackTypes) {
	types = new StringBuffer(stackTypes);
	values = new Vector();
	values.setSize(stackTypes.length());
    }

    FlowState(FlowState s) {
	types = new StringBuffer(s.getStackTypeString());
	values = (Vector) s.values.clone();
    }

    public int getStackSize() { return types.length(); }
    public int height() { return types.length(); }
    public String getStackTypeString() { return types.toString(); }

    /** The type character of the value that starts at slot i: 'l' or 'd' for the two-slot ones. */
    char value(int i) {
	char c = types.charAt(i);
	return c == 'x' ? types.charAt(i + 1) : c;
    }

    /** The type character of the value k slots down from the top (1 is the top). */
    char top(int k) { return value(height() - k); }

    /** The slots taken by the value that starts at slot i. */
    int valueLength(int i) { return types.charAt(i) == 'x' ? 2 : 1; }

    /** True when the slot k down from the top is the second slot of a long or double. */
    boolean isTrailingArgLocation(int k) {
	int i = height() - k;
	return i > 0 && types.charAt(i - 1) == 'x';
    }

    int typeWidth(Type t) { return t.stackSize(); }

    /*
     * ********************* stack changes *******************
     */

    public void push(char c) {
	types.append(c);
	values.setSize(types.length());
	if (types.length() > maxStackHeight) maxStackHeight = types.length();
    }

    public void push(String s) {
	for (int i = 0; i < s.length(); i++) push(s.charAt(i));
    }

    /**
     * The stack effect of an opcode: its pops, then its push types. A '*' in the push types
     * stands for a slot the instruction itself rearranges, and pushes nothing here.
     */
    public void push(Opcode opc) {
	pop(opc.getPop());
	String p = opc.getPushValue();
	for (int i = 0; i < p.length(); i++)
	    if (p.charAt(i) != '*') push(p.charAt(i));
    }

    public void push(FlowStackValue v) {
	int at = height();
	String t = v.getType();
	for (int i = 0; i < t.length(); i++) push(t.charAt(i));
	if (t.length() > 0) values.setElementAt(v, at);
    }

    public FlowStackValue pop() {
	int i = height() - 1;
	FlowStackValue v = (FlowStackValue) values.elementAt(i);
	types.setLength(i);
	values.setSize(i);
	return v;
    }

    /** Pops n slots; the values come bottom first. */
    public Vector pop(int n) {
	Vector v = new Vector(n);
	for (int i = 0; i < n; i++) v.insertElementAt(pop(), 0);
	return v;
    }

    /** Pushes a copy of the top slot, sharing its value. */
    public void dup() {
	int i = height() - 1;
	push(types.charAt(i));
	values.setElementAt(values.elementAt(i), i + 1);
    }

    /** Exchanges the two top slots. */
    public void swap() {
	int i = height() - 1;
	char c = types.charAt(i);
	Object v = values.elementAt(i);
	types.setCharAt(i, types.charAt(i - 1));
	values.setElementAt(values.elementAt(i - 1), i);
	types.setCharAt(i - 1, c);
	values.setElementAt(v, i - 1);
    }

    /**
     * The dup_x forms: copies the n top slots and puts the copy under the d slots below them;
     * e.g. n 1, d 1 turns "...ba" into "...aba".
     */
    public void dupX(int n, int d) {
	int base = height() - n - d;
	for (int i = 0; i < n; i++) push('.');
	for (int i = height() - 1; i >= base + n; i--) {
	    types.setCharAt(i, types.charAt(i - n));
	    values.setElementAt(values.elementAt(i - n), i);
	}
	for (int i = 0; i < n; i++) {
	    types.setCharAt(base + i, types.charAt(base + n + d + i));
	    values.setElementAt(values.elementAt(base + n + d + i), base + i);
	}
    }

    /** The value that covers slot i, made when first asked for. */
    public FlowStackValue getFlowStackValue(int i) {
	if (i > 0 && types.charAt(i - 1) == 'x') i--;
	FlowStackValue v = (FlowStackValue) values.elementAt(i);
	if (v == null) {
	    v = new FlowStackValue(types.substring(i, i + valueLength(i)));
	    values.setElementAt(v, i);
	}
	return v;
    }

    /** Marks the value at slot i: fvInstance for a fresh instance, else a value of any kind. */
    public void setStackPtrVal(int i, int marker) {
	Type t = JVMStackLocation.stackTypeToJavaType(types.substring(i, i + valueLength(i)));
	values.setElementAt(marker == fvInstance ? FlowValue.makeInstanceValue(t)
			    : new FlowStackValue(t), i);
    }

    /*
     * ********************* flow *******************
     */

    public FlowState replicate() {
	return new FlowState(this);
    }

    /** A state with the stack's types only, at a point where definitions stop. */
    public FlowState replicateStopDefinitionPropagation() {
	return new FlowState(getStackTypeString());
    }

    public FlowState computeInFlow(DataFlowWalker walker) {
	return this;
    }

    /** This state when it covers s (same stack types), else null. */
    public FlowState unionWith(FlowState s) {
	return getStackTypeString().equals(s.getStackTypeString()) ? this : null;
    }

    public FlowState merge(FlowState s) {
	return this;
    }

    public boolean equals(FlowState s) {
	return s != null && getStackTypeString().equals(s.getStackTypeString());
    }

    public boolean doesElaborateWalkIsRedundant(Instruction i) {
	return false;
    }

    /** Subroutines (jsr) are not followed, so no return addresses are pending. */
    public Stack getPrevJsrReturnStack() {
	return new Stack();
    }

    public boolean isVirtual() { return false; }
    public FlowState setAsVirtual() { return this; }

    /*
     * ********************* attribute hooks, none here *******************
     */

    public boolean localNullChecked(int at) { return false; }
    public void propagateNullCheckedAttributes(int to, FlowState from) { }
    public void propagateStoreAttributes(int to, int from, FlowState in, Store s) { }
    public void propagateLoadAttributes(int to, int from, Load l) { }
    public void propagateNewAttributes(DataFlowWalker walker, int to) { }
    public void propagateAConstNullAttributes(int to) { }
    public void rememberValueProducer(Instruction producer, int at) { }

    /*
     * ********************* C names of the slots *******************
     */

    /** The temp of slot i; subclasses may name the value's producer instead. */
    protected String tempName(char c, int i, InstructionFlow flow) {
	return lvalueTempName(c, i, flow);
    }

    /** The temp of slot i for a value of stack type c, declared for the method. */
    protected String lvalueTempName(char c, int i, InstructionFlow flow) {
	String name = Utilities.temp(c, i);
	flow.getTemps().collectTemp(name, c, i);
	return name;
    }

    /** The temp that receives the value an instruction leaves at slot i of this state. */
    public String lvalueTempLocName(Instruction instr, int i, InstructionFlow flow) {
	return lvalueTempName(value(i), i, flow);
    }

    /** The temp that holds the value at slot i of this state. */
    public String tempLocName(Instruction instr, int i, InstructionFlow flow) {
	return tempName(value(i), i, flow);
    }

    /** The temp of the value k slots down from the top. */
    String tempArgName(int k, InstructionFlow flow) {
	int i = height() - k;
	return tempName(value(i), i, flow);
    }

    /*
     * ********************* printing *******************
     */

    public void printAttributes() {
	System.out.print(toString());
    }

    public String toString(int padStack, int padFrame) {
	return Utilities.padRight(getStackTypeString(), padStack, '.');
    }

    public String toString() {
	return toString(getMaxStackHeight(), getMaxFrameHeight());
    }

    public String toStringDetailed() {
	String s = "STK:" + getStackTypeString();
	for (int i = 0; i < values.size(); i++)
	    if (values.elementAt(i) != null) s = s + " " + i + ":" + values.elementAt(i);
	return s;
    }
}
