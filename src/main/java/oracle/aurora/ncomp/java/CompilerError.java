package oracle.aurora.ncomp.java;

/**
 * An internal error of the compiler or translator: a state its own code should never reach.
 */
public class CompilerError extends RuntimeException {
    public CompilerError(String msg) {
	super(msg);
    }
}
