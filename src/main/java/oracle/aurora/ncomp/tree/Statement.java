package oracle.aurora.ncomp.tree;

/**
 * A statement. Statements print without a leading newline; a statement in a block is put
 * on its own line by the block.
 */
public class Statement extends Syntax {
    protected Statement(int where) {
	super(where);
    }
}
