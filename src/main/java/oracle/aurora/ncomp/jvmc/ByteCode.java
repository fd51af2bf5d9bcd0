package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * The Code attribute of a method: its byte code, decoded into the instruction map (one
 * instruction at the PC where each starts), and its exception table. translate() makes the
 * method's C body: the flow is followed from the entry and from each handler, the try regions
 * are marked, and the reached instructions become C statements.
 */
class ByteCode implements OpcodeConstants {

    private JavaMethodTranslator methodTranslator = null;
    private byte[] code;
    private int pc = 0;
    private int maxStack, maxLocals;
    private ExceptionTableInfo[] exceptionTable;
    private Hashtable handlerLabels = new Hashtable();
    private int arrayStoreTotalCount = 0;
    private Expression methodLock = null;

    ByteCode(JavaMethodTranslator mt, byte[] codeAttribute) {
	this(codeAttribute);
	methodTranslator = mt;
    }

    /** The attribute's bytes: max_stack, max_locals, code, exception table (the rest is skipped). */
    ByteCode(byte[] a) {
	maxStack = u2(a, 0);
	maxLocals = u2(a, 2);
	int length = (u2(a, 4) << 16) | u2(a, 6);
	code = new byte[length];
	System.arraycopy(a, 8, code, 0, length);
	int at = 8 + length;
	exceptionTable = new ExceptionTableInfo[u2(a, at)];
	for (int i = 0; i < exceptionTable.length; i++, at += 8)
	    exceptionTable[i] = new ExceptionTableInfo(i, u2(a, at + 2), u2(a, at + 4),
						       u2(a, at + 6), u2(a, at + 8));
    }

    private static int u2(byte[] a, int i) {
	return ((a[i] & 0xff) << 8) | (a[i + 1] & 0xff);
    }

    JavaMethodTranslator getMethodTranslator() { return methodTranslator; }
    int getMaxStack() { return maxStack; }
    int getMaxLocals() { return maxLocals; }
    ExceptionTableInfo[] getExceptionTable() { return exceptionTable; }

    /*
     * ********************* reading *******************
     */

    int getCurrentOpcode() { return code[pc] & 0xff; }
    int getPc() { return pc; }
    void advance(int n) { pc += n; }
    int ub1() { return code[pc++] & 0xff; }
    int sb1() { return code[pc++]; }
    int ub2() { int v = u2(code, pc); pc += 2; return v; }
    int sb2() { return (short) ub2(); }
    int sb4() { int h = ub2(); return (h << 16) | ub2(); }

    private Instruction[] instructionMap = null;

    Instruction[] getInstructionMap() {
	if (instructionMap == null) instructionMap = computeInstructionMap();
	return instructionMap;
    }

    /** Decodes the code into a list of instructions, indexed by PC. */
    protected Instruction[] computeInstructionMap() {
	Instruction[] map = new Instruction[code.length];
	Instruction prev = null;
	for (pc = 0; pc < code.length;) {
	    int at = pc;
	    Instruction i = Instruction.readNextInstruction(this, prev);
	    map[at] = i;
	    if (prev != null) {
		prev.setNext(i);
		i.setPrev(prev);
	    }
	    int op = i.getOpcodeNumber();
	    if (op >= opc_iastore && op <= opc_sastore) arrayStoreTotalCount++;
	    prev = i;
	}
	return map;
    }

    int getArrayStoreTotalCount() {
	getInstructionMap();
	return arrayStoreTotalCount;
    }

    /** The label of the handler at pc. */
    Instruction getHandlerLabel(int pc) {
	return (Instruction) handlerLabels.get(new Integer(pc));
    }

    /** The object a synchronized method locks (0 for the class of a static one), else null. */
    Expression getMethodLock() { return methodLock; }

    /*
     * ********************* translation *******************
     */

    /** Puts the labels before the targets of jumps and switches, and before the handlers. */
    void link() {
	Instruction[] map = getInstructionMap();
	for (int i = 0; i < map.length; i++) {
	    if (map[i] instanceof Jump) ((Jump) map[i]).link(map);
	    else if (map[i] instanceof CaseSwitch) ((CaseSwitch) map[i]).link(map);
	}
	for (int i = 0; i < exceptionTable.length; i++) {
	    int h = exceptionTable[i].getHandlerPc();
	    handlerLabels.put(new Integer(h), map[h].getLabel());
	}
    }

    /** The state at the method's entry (stack "") or at a handler (stack "a"). */
    static FlowState entryState(InstructionFlow flow, String stack) {
	FlowState s = flow.makeFlowState(stack);
	if (!flow.getMethod().getMethod().isStatic()) s.setAsVirtual();
	return s;
    }

    /** Follows the flow from the entry and from every handler. */
    void runFlow(InstructionFlow flow) {
	FlowState.setMaxFrameHeight(maxLocals);
	FlowState.setMaxStackHeight(maxStack);
	DataFlowEngine engine = new DataFlowEngine(flow);
	// One entry at a time, so that a walker is made only when its walk begins.
	engine.addWork(entryState(flow, "")).run();
	for (int i = 0; i < exceptionTable.length; i++)
	    engine.addWork(entryState(flow, "a"), getHandlerLabel(exceptionTable[i].getHandlerPc())).run();
	if (Debug.flowsimpleattributes) flow.printWithAttributes();
	else if (Debug.flowstate || Debug.instruction) flow.print();
    }

    /**
     * Marks the try regions: one TryBlockBegin and TryBlockEnd per range of the exception table,
     * holding all the handlers of that range. The ends go in first, so that a region's end stays
     * before the label of an instruction where another region begins.
     */
    Vector insertTryBlocks() {
	Instruction[] map = getInstructionMap();
	Vector begins = new Vector();
	for (int i = 0; i < exceptionTable.length; i++) {
	    ExceptionTableInfo x = exceptionTable[i];
	    if (x.getEndPc() >= map.length) {
		Utilities.error("try region reaches the end of the code: " + x.getStartPc());
		continue;
	    }
	    TryBlockBegin tb = null;
	    for (int j = 0; j < begins.size() && tb == null; j++) {
		TryBlockBegin b = (TryBlockBegin) begins.elementAt(j);
		ExceptionTableInfo y = (ExceptionTableInfo) b.getCatchList().elements().nextElement();
		if (y.getStartPc() == x.getStartPc() && y.getEndPc() == x.getEndPc()) tb = b;
	    }
	    if (tb != null) {
		tb.getCatchList().put("" + x.getHandlerPc() + ":" + x.getCatchType(), x);
	    } else {
		tb = new TryBlockBegin(x, map[x.getStartPc()]);
		TryBlockEnd te = new TryBlockEnd(map[x.getEndPc()]);
		tb.setEnd(te);
		te.setBegin(tb);
		begins.addElement(tb);
	    }
	}
	for (int i = 0; i < begins.size(); i++) ((TryBlockBegin) begins.elementAt(i)).getEnd().insert();
	for (int i = 0; i < begins.size(); i++) ((TryBlockBegin) begins.elementAt(i)).insert();
	return begins;
    }

    /** The C body of the method: declarations, then the code. */
    Statement translate() {
	InstructionFlow flow = new InstructionFlow(this, methodTranslator.getTranslator());
	FieldDefinition m = flow.getMethod().getMethod();
	link();
	runFlow(flow);
	insertTryBlocks();
	if (m.isSynchronized())
	    methodLock = m.isStatic() ? (Expression) new IntExpression(0, 0)
		: new IdentifierExpression(0, Identifier.lookup(Utilities.parameterName(Type.tObject, 0)));
	CodeGenerator cg = flow.generateCCode();
	Statement[] decls = flow.getTemps().makeDeclarations(flow);
	Statement[] body = cg.getCode().toArray();
	StatementStack s = new StatementStack(decls.length + body.length + 1);
	for (int i = 0; i < decls.length; i++) s.push(decls[i]);
	if (methodLock != null) {
	    CodeGenerator enter = new CodeGenerator(flow);
	    enter.inflateVoidCallStatement(JTCRuntime.make("METHOD_MONITORENTER"),
		new Expression[] { RuntimeNames.contextArgumentExpression, methodLock });
	    s.push(enter.getCode().toArray()[0]);
	}
	for (int i = 0; i < body.length; i++) s.push(body[i]);
	return new CompoundStatement(0, s.toArray());
    }
}
