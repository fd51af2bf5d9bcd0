/*
 * Node for division, left / right, printed by BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class DivideExpression extends BinaryExpression {
    public DivideExpression(int where, Expression left, Expression right) {
	super(DIV, where, left, right);
    }
}
