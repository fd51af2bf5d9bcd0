/*
 * Node for the compound signed right shift assignment; BinaryExpression prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignShiftRightExpression extends BinaryExpression {
    public AssignShiftRightExpression(int where, Expression left, Expression right) {
	super(ASGRSHIFT, where, left, right);
    }
}
