/*
 * Node for the compound unsigned right shift assignment; BinaryExpression prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignUnsignedShiftRightExpression extends BinaryExpression {
    public AssignUnsignedShiftRightExpression(int where, Expression left, Expression right) {
	super(ASGURSHIFT, where, left, right);
    }
}
