/*
 * Node for left *= right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignMultiplyExpression extends BinaryExpression {
    public AssignMultiplyExpression(int where, Expression left, Expression right) {
	super(ASGMUL, where, left, right);
    }
}
