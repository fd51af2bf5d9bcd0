/*
 * Binary expression node tagged OR; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class OrExpression extends BinaryExpression {
    public OrExpression(int where, Expression left, Expression right) {
	super(OR, where, left, right);
    }
}
