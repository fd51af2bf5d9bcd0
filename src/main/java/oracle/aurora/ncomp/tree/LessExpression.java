/*
 * Node for the comparison left < right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class LessExpression extends BinaryExpression {
    public LessExpression(int where, Expression left, Expression right) {
	super(LT, where, left, right);
    }
}
