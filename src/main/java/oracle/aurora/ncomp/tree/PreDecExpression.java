/*
 * Unary node tagged PREDEC; UnaryExpression prints the operator before the operand.
 */
package oracle.aurora.ncomp.tree;

public class PreDecExpression extends UnaryExpression {
    public PreDecExpression(int where, Expression right) {
	super(PREDEC, where, right);
    }
}
