package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;

// A subclass of FlowNode containing data for computing an instruction flow.
class InstructionFlow extends FlowNode
{
    // The constructor sets instruction and node fields, but it doesn't compute
    // them.
    public InstructionFlow (ByteCode code, Translator translator)
    {
	// set instruction fields
	this.code = code;

	TranslatedMethod m = code.getMethodTranslator().getTranslatedMethod();
	setMethod(m);
	// Index 0 is read without a check, so the instruction map must hold at least one instruction.
	Instruction first = code.getInstructionMap()[0];
	// This node becomes the predecessor of the first instruction, so walking getNext from here
	// visits every instruction. getInstructions relies on that link.
	first.setPrev(this);
	setNext(first);
	this.translator = translator;
	setTemps(m.getTemps());

	// The cast fails unless the method's class was built as a BinaryTranslatedClass.
	BinaryTranslatedClass btc = (BinaryTranslatedClass)m.getTranslatedClass();
	setBinaryTranslatedClass(btc);

	// set node fields
	setAliases(btc.getAliases());

	// keep a reference to the constant pool
	setConstants(btc.getJavaConstantPool());
    }

    // Return True if the control flow graph has computed implicit flows for each instruction.
    boolean hasImplicitFlow() {
	return false; // unless overridden in subclass
    }

    // Inlining of array stores is disabled if the method contains too
    // many array stores.
    static int inlinedArrayStoreMaxCount = 20;
    boolean canInlineArrayStore() {
	// The comparison is strict: with the limit at 20, a method with 19 array stores inlines them
	// and one with 20 does not.
	return getCode().getArrayStoreTotalCount() < inlinedArrayStoreMaxCount;
    }

    private TranslatedMethod method = null; // the object built for the method
    public void setMethod (TranslatedMethod m) { method = m; }
    public TranslatedMethod getMethod () { return method; }

    private ByteCode code = null; // the byte code
    public void setCode (ByteCode c) { code = c; }
    public ByteCode getCode () { return code; }

    private JavaConstantPool constants = null; // from BinaryTranslatedClass
    public void setConstants (JavaConstantPool c) { constants = c; }
    public JavaConstantPool getConstants () { return constants; }

    private Translator translator = null; // the Translator
    public void setTranslator (Translator translator) { this.translator = translator; }
    public Translator getTranslator () { return translator; }

    private LocalCVariables temps = null; // temporary variable record
    public void setTemps (LocalCVariables l) { temps = l; }
    public LocalCVariables getTemps () { return temps; }

    private BinaryTranslatedClass binaryTranslatedClass = null; // the object built for the class
    public void setBinaryTranslatedClass (BinaryTranslatedClass c) { binaryTranslatedClass = c; }
    public BinaryTranslatedClass getBinaryTranslatedClass () { return binaryTranslatedClass; }

    private Aliases aliases = null;
    public void setAliases (Aliases a) { aliases = a; }
    public Aliases getAliases () { return aliases; }

    private Hashtable tryBlockEndNodes = null;
    public void setTryBlockEndNodes (Hashtable h) { tryBlockEndNodes = h; }
    /**
     * The value is computed on the first get unless set earlier. Setting null makes the next get
     * compute it again.
     */
    public Hashtable getTryBlockEndNodes () {
	if (tryBlockEndNodes == null) {
	    tryBlockEndNodes = computeTryBlockEndNodes();
	}
	return tryBlockEndNodes;
    }
    protected Hashtable computeTryBlockEndNodes () {
	return Environment.newHashtable();
    }

    private Stack tryBlockBadJumps = null;
    public void setTryBlockBadJumps (Stack s) { tryBlockBadJumps = s; }
    public Stack getTryBlockBadJumps () {
	if (tryBlockBadJumps == null) {
	    tryBlockBadJumps = computeTryBlockBadJumps();
	}
	return tryBlockBadJumps;
    }
    protected Stack computeTryBlockBadJumps () {
	return new Stack();
    }

    public void setInstructions (Instruction i) { setNext(i); }
    public Instruction getInstructions () { return getNext(); } // the first instruction in the flow
    public BinaryConstantPool getBinaryConstantPool () { return getConstants().getBinaryConstantPool(); }

    // Return the number of Java method arguments.
    private int methodArgumentCount () {
	FieldDefinition fd = getMethod().getMethod();
	int ix = fd.getType().getArgumentTypes().length;
	// Constructors count as instance methods. For example, static m(int, long) gives 2 and
	// instance m(int, long) gives 3. A long counts once here, not as two words.
	if (fd.isConstructor() || !fd.isStatic())
	    ix += 1;			// add one because of [this].
	return ix;
    }

    // A cache for getEffectiveArgCount.
    private int effectiveArgCount = -1;

    // Return the effective number of method arguments; subclasses may compute
    // it differently from methodArgumentCount.
    public int getEffectiveArgCount () {
	// Counts are never negative, so -1 marks the cache as not yet filled.
	if (effectiveArgCount == -1)
	    effectiveArgCount = computeEffectiveArgCount();
	return effectiveArgCount;
    }
    protected int computeEffectiveArgCount () {
	return methodArgumentCount();
    }

    private TranslationConfiguration configuration = null;
    public TranslationConfiguration getConfiguration () {
	if (configuration == null) {
	    configuration = computeConfiguration();
	}
	return configuration;
    }
    protected TranslationConfiguration computeConfiguration () {
	return getTranslator().getTranslationConfiguration();
    }
    
    private MethodCallInfo methodCallInfo = null;
    public MethodCallInfo getMethodCallInfo () {
	if (methodCallInfo == null) {
	    methodCallInfo = computeMethodCallInfo();
	}
	return methodCallInfo;
    }
    protected MethodCallInfo computeMethodCallInfo () {
	return new MethodCallInfo();
    }

    private FieldAccessInfo fieldAccessInfo = null;
    public FieldAccessInfo getFieldAccessInfo () {
	if (fieldAccessInfo == null) {
	    fieldAccessInfo = computeFieldAccessInfo();
	}
	return fieldAccessInfo;
    }
    protected FieldAccessInfo computeFieldAccessInfo () {
	return new FieldAccessInfo();
    }

    private ClassRefInfo classRefInfo = null;
    public ClassRefInfo getClassRefInfo () {
	if (classRefInfo == null) {
	    classRefInfo = computeClassRefInfo();
	}
	return classRefInfo;
    }
    protected ClassRefInfo computeClassRefInfo () {
	return new ClassRefInfo();
    }
    
    // Print each instruction, followed by a marker if it needs a null check.
    public void printWithAttributes () {
	Instruction i = getInstructions();
	while (i != null) {
	    // No newline is printed between instructions.
	    System.out.print(i + (i.NullPointerCheck()? "+NULL CHECK+" : ""));
	    i = i.getNext();
	}
    }

    public void print () {
	print(getInstructions(), null);
    }

    public void print (Instruction first, Instruction limit) {
	Instruction i = first;
	// The limit itself is not printed.
	while (i != limit) {
	    System.out.print("\n" + i);
	    i = i.getNext();
	}
    }

    // Show what the inflated C instructions should look like. 
    // This is just a test that doesn't bother with expression flow, etc..
    public void mockC () {
	Instruction i = getInstructions();
	while (i != null) {
	    if (i.isReached()) {
		i.mockC(this);
	    }
	    i = i.getNext();
	}
    }

    public CodeGenerator generateCCode () {
	return generateCCode(getInstructions(), null, new CodeGenerator(this));
    }

    // Generate an inflated version of the flow.
    public CodeGenerator generateCCode (Instruction firstInstruction,
					Instruction limitInstruction,
					CodeGenerator generator) {
	Instruction i = firstInstruction;
	// A null limit runs to the end of the chain. Any other limit must be reachable from the first
	// instruction. Advancing with getNextToInflate lets an instruction choose what is inflated
	// after it.
	while (i != limitInstruction) {
	    if (i.isReached()) {
		i.inflateCCode(generator);
	    } else {
		System.out.println("-- instruction isReached == false: " + i);
	    }
	    i = i.getNextToInflate();
	}

	// The fields are tested directly, so no info object is created just for the check. Each one
	// exists only if some instruction asked for it while inflating.
	if (methodCallInfo != null) {
	    if (getMethodCallInfo().totalCount() > 0)
		getTemps().needMethodExecutionCache(true);
	    if (getMethodCallInfo().getNonLeafCallSiteCount() > 0)
		getTemps().needCheckStackOverflow(true);
	}

	if (fieldAccessInfo != null) {
	    if (getFieldAccessInfo().totalCount() > 0)
		getTemps().needFieldAccessCache(true);
	}
	
	if (classRefInfo != null) {
	    if (getClassRefInfo().count() > 0)
		getTemps().needFieldAccessCache(true);
	}

	if (getTranslator().getTranslationConfiguration().maintainStack())
	    getTemps().needFrameStackForms(true);
	
	// gather info up to BinaryTranslatedClass
	getBinaryTranslatedClass().getMethodCallInfo().add(getMethodCallInfo());
	getBinaryTranslatedClass().getFieldAccessInfo().add(getFieldAccessInfo());
	getBinaryTranslatedClass().getClassRefInfo().add(getClassRefInfo());

	return generator;
    }

    // Figure out what kind of flow state to create according to the Debug flags.
    public FlowState makeFlowState (String name) {
	TranslationConfiguration c = getTranslator().getTranslationConfiguration();
	FlowState f = null;
	// Expression flow takes precedence over every Debug flag. The attribute state is used only
	// when null-check optimization is on and flownoattribute is off.
	if (c.computeExpressionFlow()) {
	    f = new StackStateWithTempFlow(name);
	} else if (Debug.flowsimpleattributes) {
	    f = new FlowStateWithSimpleAttributes(name);
	} else if (Debug.flowwithflowvalues) {
	    f = new FlowStateWithFlowValues(name);
	} else if (c.optNullPointerCheck() && !Debug.flownoattribute) {
	    f = new FlowStateWithSimpleAttributes(name);
	} else {
	    f = new FlowState(name);
	}
	return f;
    }

    public void detachInstruction (Instruction i) {
	i.detach();
    }
}
