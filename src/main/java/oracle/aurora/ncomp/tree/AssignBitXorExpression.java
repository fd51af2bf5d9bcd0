/*
 * Node for left ^= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignBitXorExpression extends BinaryExpression {
    public AssignBitXorExpression(int where, Expression left, Expression right) {
	super(ASGBITXOR, where, left, right);
    }
}
