package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;

class Invoke extends Instruction
{
    // Return True if the instruction is invokeStatic.
    boolean isStatic () { return false; }

    // The inflated arity is the number of stack words the call pops.
    protected int arity () { return argsPopCount; }

    // Constructor for instance's byte code.
    Invoke (int code, int length, int depth, String mnemonic) {
	// The depth given here is not the real pop count. That count is set per call site from the
	// constant pool in evalPropagateValuesIn.
	opcode = new Opcode(code, mnemonic, OpcodeSignature.make(depth, ""), length);
    }

    // Initialize instance data as read from a byte code array.
    Instruction extract (ByteCode container) {
	super.extract(container);
	// This is a two-byte constant pool index to the called method.
	index = container.ub2(); // index to a method (field) in a table
	return this;
    }
    
    // Compute how many stack entries the call pops.
    protected void evalPropagateValuesIn (DataFlowWalker home) {
	super.evalPropagateValuesIn(home);
	// This must run before evalPopAndPush, because arity() returns argsPopCount.
	argsPopCount = Utilities.methodPopArgs(home.getFlow(), index, isStatic());
    }

    protected void evalPopAndPush (DataFlowWalker home) {
	// pop the arguments that this instruction consumes
	out.pop(arity());

	super.evalPopAndPush(home);
	Type t = getEvalPushType(home);
	pushTypeDescriptor = JVMStackLocation.javaTypeToStackTypeString(t);
	// A void return has stack size 0 and pushes nothing.
	if (t.stackSize() > 0) {
	    out.push(new FlowStackValue(t));
	}
    }

    // Return the type that this instruction pushes on the stack.
    // This is a method that's id'd by index.
    Type getEvalPushType (DataFlowWalker home) {
	Type tp = Utilities.getFieldType(home.getFlow(), index, isStatic());
	// When no type comes from the constant pool entry, the return type is rebuilt from its
	// stack-type string.
	if (tp == null) {
	    // Fall back to the stack type of the method's return value.
	    String str = Utilities.MethodReturnValue(home.getFlow(), index);
	    tp = JVMStackLocation.stackTypeToJavaType(str);
	} else {
	    tp = tp.getReturnType();
	}
	return tp;
    }

    public boolean NullPointerCheck () {
	return true;		// always check here else let subclass decide
    }

    // Show what the inflated C instruction should look like. 
    // This is just a test that doesn't bother with expression flow, etc.
    public void mockC (InstructionFlow flow) {
	mockC_emitLabel();
	int idx = in.height();
	boolean hasReturnValue = (pushTypeDescriptor.length() > 0);
	int n = arity();
	String s = (hasReturnValue)? out.lvalueTempLocName(this, (idx - n), flow) + " = " : "";
	System.out.print("\n    " +
			 s +
			 opcode.getMnemonicName().toUpperCase() +
			 "(" +
			 methodName(flow) +
			 ", ");
	mockC_args(n, flow);
	System.out.print(");");
    }

    // Return the name of the macro used for the inflated call.
    protected Identifier methodName (InstructionFlow flow) {
	return Utilities.fieldCPPMacroName(flow, index);
    }

    // Generate the call from the collected argument temps, storing any
    // result in the pushed stack location.
    public void inflate (CodeGenerator generator) {
	int idx = in.height();
	
	if (pushTypeDescriptor == null) {
	    System.out.println("-- pushTypeDescriptor == null in : " + this);
	}

	boolean hasReturnValue = (pushTypeDescriptor.length() > 0);
	int n = arity();
	// The result goes in the lowest popped slot. For example, with in-height 5 and 3 words popped,
	// the result is stored in slot 2.
	int loc = idx - n;
	boolean asExpression = false;

	// Collect tA, tB, ..., tARG.
	ExpressionStack expressionStack = new ExpressionStack(n);
	collectTemps(n, generator, expressionStack);

	String pushedLvalue =
	    (hasReturnValue)? out.lvalueTempLocName(this, loc, generator.getFlow()) : null;
	if (asExpression) {
	    inflateAsExpression(generator, expressionStack, pushedLvalue, hasReturnValue);
	} else {
	    inflateAsStatement(generator, expressionStack, pushedLvalue, hasReturnValue);
	}
    }

    private void inflateNullCheckPreamble (CodeGenerator generator, Expression[] exps) {
	if (!isStatic()) {
	    // generate the null check on the call target.
	    ExpressionStack expressionStack = new ExpressionStack(1);
	    // For an instance call, the first collected value is the receiver, since it lay deepest on
	    // the stack.
	    expressionStack.push(exps[0]); // the method target
	    generator.inflateVoidCallStatement(nullCheckPreambleMacro(), expressionStack.toArray());
	}
    }

    private void inflateAsExpression (CodeGenerator generator,
				      ExpressionStack expressionStack,
				      String pushedLvalue,
				      boolean hasReturnValue) {
	Expression[] exps = expressionStack.toArray();
	inflateNullCheckPreamble(generator, exps);
	generator.inflateInstruction(((hasReturnValue)? pushedLvalue : null),
				     methodName(generator.getFlow()), exps);
    }

    private void inflateAsStatement (CodeGenerator generator,
				     ExpressionStack s,
				     String pushedLvalue,
				     boolean hasReturnValue) {
	// The result lvalue is appended after the arguments, so the call macro receives it last.
	if (hasReturnValue) {
	    // Push the new tRET on to the stack.
	    s.push(generator.makeResult(pushedLvalue));
	}

	Expression[] exps = s.toArray();
	inflateNullCheckPreamble(generator, exps);
	generator.inflateVoidCallStatement(methodName(generator.getFlow()), exps);
    }

    int argsPopCount;			// # of args if known
    String pushTypeDescriptor;		// stack type of return value at any time
    int index;
}
