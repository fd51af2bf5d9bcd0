/*
 * Binary expression node tagged NE; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class NotEqualExpression extends BinaryExpression {
    public NotEqualExpression(int where, Expression left, Expression right) {
	super(NE, where, left, right);
    }
}
