package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An operator with two operands. Operators associate to the left, but for assignments
 * and the conditional, which associate to the right; operands are put in parentheses where
 * their precedence needs it.
 */
public class BinaryExpression extends Expression {
    protected Expression left;
    protected Expression right;

    protected BinaryExpression(int op, int where, Expression left, Expression right) {
	super(op, where);
	this.left = left;
	this.right = right;
    }

    public Expression getLeft() { return left; }
    public void setLeft(Expression left) { this.left = left; }
    public Expression getRight() { return right; }
    public void setRight(Expression right) { this.right = right; }

    public Object[] getParts() {
	return new Object[] { left, right };
    }

    public void print(SourcePrintStream s) {
	int prec = precedence();
	boolean rightAssoc = prec <= opPrecedence[COND];
	printOperand(s, left, rightAssoc ? prec + 1 : prec);
	s.print(op == COMMA ? ", " : " " + opNames[op] + " ");
	printOperand(s, right, rightAssoc ? prec : prec + 1);
    }
}
