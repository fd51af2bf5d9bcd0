package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeVirtual extends Invoke
{
    // Constructor for instance's byte code.
    InvokeVirtual () {
	// The length 3 covers the opcode plus a 2-byte constant pool index.
	super(opc_invokevirtual, 3, 0, "invokevirtual");
    }

    // Constructor for instance's byte code.
    InvokeVirtual (int code, int length, int depth, String mnemonic) {
	super(code, length, depth, mnemonic);
    }

    // Assume the null pointer check is needed until the data flow shows otherwise.
    private boolean needNullPointerCheck = true;

    protected void evalPropagateValuesIn (DataFlowWalker home) {
	super.evalPropagateValuesIn(home);
	// The default of true is replaced only once data flow has run for this instruction. Until then
	// every call keeps its null check.
	needNullPointerCheck = evalPropagateValuesIn_NullCheckMixin(home);
    }

    public boolean NullPointerCheck () { return needNullPointerCheck; }

    protected Identifier methodName (InstructionFlow flow) {
	return Utilities.methodCallVirtual(flow, index);
    }
}
