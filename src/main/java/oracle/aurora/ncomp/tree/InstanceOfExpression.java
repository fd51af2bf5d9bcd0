package oracle.aurora.ncomp.tree;

/**
 * left instanceof type; right is the type expression.
 */
public class InstanceOfExpression extends BinaryExpression {
    public InstanceOfExpression(int where, Expression left, Expression right) {
	super(INSTANCEOF, where, left, right);
    }
}
