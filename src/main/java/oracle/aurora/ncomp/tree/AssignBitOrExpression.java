/*
 * Node for left |= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignBitOrExpression extends BinaryExpression {
    public AssignBitOrExpression(int where, Expression left, Expression right) {
	super(ASGBITOR, where, left, right);
    }
}
