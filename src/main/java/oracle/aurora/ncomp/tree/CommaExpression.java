/*
 * Node for the comma operator; BinaryExpression prints it as left, right.
 */
package oracle.aurora.ncomp.tree;

public class CommaExpression extends BinaryExpression {
    public CommaExpression(int where, Expression left, Expression right) {
	super(COMMA, where, left, right);
    }
}
