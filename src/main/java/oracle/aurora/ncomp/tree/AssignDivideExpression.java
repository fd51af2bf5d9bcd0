/*
 * Node for left /= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignDivideExpression extends BinaryExpression {
    public AssignDivideExpression(int where, Expression left, Expression right) {
	super(ASGDIV, where, left, right);
    }
}
