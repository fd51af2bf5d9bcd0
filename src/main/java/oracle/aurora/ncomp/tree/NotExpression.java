/*
 * Unary expression node tagged NOT; UnaryExpression prints it as a prefix.
 */
package oracle.aurora.ncomp.tree;

public class NotExpression extends UnaryExpression {
    public NotExpression(int where, Expression right) {
	super(NOT, where, right);
    }
}
