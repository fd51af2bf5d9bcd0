/*
 * Binary expression node tagged REM; all behavior comes from BinaryExpression.
 */
package oracle.aurora.ncomp.tree;

public class RemainderExpression extends BinaryExpression {
    public RemainderExpression(int where, Expression left, Expression right) {
	super(REM, where, left, right);
    }
}
