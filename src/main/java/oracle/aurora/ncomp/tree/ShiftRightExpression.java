/*
 * Binary expression node tagged RSHIFT; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class ShiftRightExpression extends BinaryExpression {
    public ShiftRightExpression(int where, Expression left, Expression right) {
	super(RSHIFT, where, left, right);
    }
}
