/*
 * Unary node tagged POSTDEC; UnaryExpression prints the operator after the operand.
 */
package oracle.aurora.ncomp.tree;

public class PostDecExpression extends UnaryExpression {
    public PostDecExpression(int where, Expression right) {
	super(POSTDEC, where, right);
    }
}
