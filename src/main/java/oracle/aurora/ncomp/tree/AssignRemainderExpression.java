/*
 * Node for left %= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignRemainderExpression extends BinaryExpression {
    public AssignRemainderExpression(int where, Expression left, Expression right) {
	super(ASGREM, where, left, right);
    }
}
