/*
 * Node for the comparison left > right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class GreaterExpression extends BinaryExpression {
    public GreaterExpression(int where, Expression left, Expression right) {
	super(GT, where, left, right);
    }
}
