/*
 * Node for plain assignment left = right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class AssignExpression extends BinaryExpression {
    public AssignExpression(int where, Expression left, Expression right) {
	super(ASSIGN, where, left, right);
    }
}
