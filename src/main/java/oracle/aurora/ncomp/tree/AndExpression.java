/*
 * Node for left && right; BinaryExpression stores and prints both operands.
 */
package oracle.aurora.ncomp.tree;

public class AndExpression extends BinaryExpression {
    public AndExpression(int where, Expression left, Expression right) {
	super(AND, where, left, right);
    }
}
