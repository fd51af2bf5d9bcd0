/*
 * Node for bitwise xor, left ^ right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class BitXorExpression extends BinaryExpression {
    public BitXorExpression(int where, Expression left, Expression right) {
	super(BITXOR, where, left, right);
    }
}
