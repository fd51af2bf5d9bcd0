package oracle.aurora.ncomp.runtime;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Names of the runtime that runs translated code: every operation a translated method performs
 * is a macro or function of this runtime, named by its mnemonic with the runtime's prefix.
 */
public class JTCRuntime {

    public static final String prefix = "JTC_";

    /** The runtime name of an operation, e.g. "IADD" gives JTC_IADD. */
    public static Identifier make(String name) {
	return Identifier.lookup(prefix + name);
    }
}
