/*
 * Node for the comparison left >= right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class GreaterOrEqualExpression extends BinaryExpression {
    public GreaterOrEqualExpression(int where, Expression left, Expression right) {
	super(GE, where, left, right);
    }
}
