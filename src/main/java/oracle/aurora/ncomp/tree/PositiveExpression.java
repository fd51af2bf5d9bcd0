/*
 * Unary node tagged POS; UnaryExpression prints the operator before the operand.
 */
package oracle.aurora.ncomp.tree;

public class PositiveExpression extends UnaryExpression {
    public PositiveExpression(int where, Expression right) {
	super(POS, where, right);
    }
}
