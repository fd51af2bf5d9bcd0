/*
 * Node for the comparison left <= right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class LessOrEqualExpression extends BinaryExpression {
    public LessOrEqualExpression(int where, Expression left, Expression right) {
	super(LE, where, left, right);
    }
}
