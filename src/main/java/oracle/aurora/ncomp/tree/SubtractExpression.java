/*
 * Binary expression node tagged SUB; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class SubtractExpression extends BinaryExpression {
    public SubtractExpression(int where, Expression left, Expression right) {
	super(SUB, where, left, right);
    }
}
