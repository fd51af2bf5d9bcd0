/*
 * Unary node tagged PREINC; UnaryExpression prints the operator before the operand.
 */
package oracle.aurora.ncomp.tree;

public class PreIncExpression extends UnaryExpression {
    public PreIncExpression(int where, Expression right) {
	super(PREINC, where, right);
    }
}
