package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

/**
 * The stack effect of an opcode: the slots it pops and the stack types it pushes. One object per
 * effect.
 */
class OpcodeSignature {

    private static Hashtable signatures = new Hashtable();

    private int pop;
    private String push;

    private OpcodeSignature(int pop, String push) {
	this.pop = pop;
	this.push = push;
    }

    static OpcodeSignature make(int pop, String push) {
	String key = pop + ":" + push;
	OpcodeSignature s = (OpcodeSignature) signatures.get(key);
	if (s == null) {
	    s = new OpcodeSignature(pop, push);
	    signatures.put(key, s);
	}
	return s;
    }

    int getPop() { return pop; }
    String getPush() { return push; }
}
