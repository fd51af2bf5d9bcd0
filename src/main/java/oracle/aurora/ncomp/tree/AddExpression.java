/*
 * Node for addition, left + right; BinaryExpression stores and prints it.
 */
package oracle.aurora.ncomp.tree;

public class AddExpression extends BinaryExpression {
    public AddExpression(int where, Expression left, Expression right) {
	super(ADD, where, left, right);
    }
}
