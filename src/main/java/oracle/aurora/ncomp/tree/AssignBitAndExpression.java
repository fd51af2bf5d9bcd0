/*
 * Node for left &= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignBitAndExpression extends BinaryExpression {
    public AssignBitAndExpression(int where, Expression left, Expression right) {
	super(ASGBITAND, where, left, right);
    }
}
