/*
 * Node for equality, left == right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class EqualExpression extends BinaryExpression {
    public EqualExpression(int where, Expression left, Expression right) {
	super(EQ, where, left, right);
    }
}
