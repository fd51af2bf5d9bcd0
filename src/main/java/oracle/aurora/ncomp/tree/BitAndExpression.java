/*
 * Node for bitwise and, left & right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class BitAndExpression extends BinaryExpression {
    public BitAndExpression(int where, Expression left, Expression right) {
	super(BITAND, where, left, right);
    }
}
