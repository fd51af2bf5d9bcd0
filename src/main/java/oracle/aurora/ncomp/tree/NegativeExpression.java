/*
 * A UnaryExpression with operator code NEG over the single operand right.
 */
package oracle.aurora.ncomp.tree;

public class NegativeExpression extends UnaryExpression {
    public NegativeExpression(int where, Expression right) {
	super(NEG, where, right);
    }
}
