package oracle.aurora.ncomp.jvmc;

/**
 * invokestatic: a call without receiver, so without null check.
 */
class InvokeStatic extends Invoke
{
    InvokeStatic () {
	super(opc_invokestatic, 3, 0, "invokestatic");
    }

    InvokeStatic (int code, int length, int depth, String mnemonic) {
	super(code, length, depth, mnemonic);
    }

    boolean isStatic () { return true; }

    public boolean NullPointerCheck () { return false; }
}
