/*
 * Node for bitwise complement of right; UnaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class BitNotExpression extends UnaryExpression {
    public BitNotExpression(int where, Expression right) {
	super(BITNOT, where, right);
    }
}
