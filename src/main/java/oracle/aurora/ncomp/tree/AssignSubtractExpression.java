/*
 * Node for left -= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignSubtractExpression extends BinaryExpression {
    public AssignSubtractExpression(int where, Expression left, Expression right) {
	super(ASGSUB, where, left, right);
    }
}
