/*
 * Unary node tagged POSTINC; UnaryExpression prints the operator after the operand.
 */
package oracle.aurora.ncomp.tree;

public class PostIncExpression extends UnaryExpression {
    public PostIncExpression(int where, Expression right) {
	super(POSTINC, where, right);
    }
}
