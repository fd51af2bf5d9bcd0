/*
 * Node for left += right; BinaryExpression prints it right-associatively.
 */
package oracle.aurora.ncomp.tree;

public class AssignAddExpression extends BinaryExpression {
    public AssignAddExpression(int where, Expression left, Expression right) {
	super(ASGADD, where, left, right);
    }
}
