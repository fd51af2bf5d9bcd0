package oracle.aurora.ncomp.tree;

/**
 * A declaration that can stand at the top level of a compilation unit: a class, or a
 * member a syntax extension makes.
 */
public class TopLevel extends Syntax {
    protected TopLevel() {}

    protected TopLevel(int where) {
	super(where);
    }
}
