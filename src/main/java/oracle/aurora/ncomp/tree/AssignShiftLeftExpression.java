/*
 * Node for the compound left shift assignment; BinaryExpression prints it.
 */
package oracle.aurora.ncomp.tree;

public class AssignShiftLeftExpression extends BinaryExpression {
    public AssignShiftLeftExpression(int where, Expression left, Expression right) {
	super(ASGLSHIFT, where, left, right);
    }
}
