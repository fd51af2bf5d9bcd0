/*
 * A BinaryExpression with operator MUL, which BinaryExpression prints, parenthesizing operands by
 * precedence.
 */
package oracle.aurora.ncomp.tree;

public class MultiplyExpression extends BinaryExpression {
    public MultiplyExpression(int where, Expression left, Expression right) {
	super(MUL, where, left, right);
    }
}
