/*
 * Binary expression node tagged LSHIFT; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class ShiftLeftExpression extends BinaryExpression {
    public ShiftLeftExpression(int where, Expression left, Expression right) {
	super(LSHIFT, where, left, right);
    }
}
