package oracle.aurora.ncomp.java;

/**
 * A syntax error found by the scanner or the parser; the message names the place.
 */
public class SyntaxError extends Exception {
    public SyntaxError(String msg) {
	super(msg);
    }
}
