/*
 * Node for bitwise or, left | right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class BitOrExpression extends BinaryExpression {
    public BitOrExpression(int where, Expression left, Expression right) {
	super(BITOR, where, left, right);
    }
}
