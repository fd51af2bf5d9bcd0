/*
 * Binary expression node tagged URSHIFT; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class UnsignedShiftRightExpression extends BinaryExpression {
    public UnsignedShiftRightExpression(int where, Expression left, Expression right) {
	super(URSHIFT, where, left, right);
    }
}
