package oracle.aurora.ncomp.java;

/**
 * Thrown when a class is on no path the environment searches.
 */
public class ClassNotFound extends Exception {
    public Identifier name;

    public ClassNotFound(Identifier name) {
	super(name.toString());
	this.name = name;
    }
}
