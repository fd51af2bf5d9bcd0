/*
 * Node for an expression in source parentheses. print always writes the parentheses back, whatever
 * the inner precedence, and the node's own precedence comes from the EXPR operator code.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A parenthesized expression, (right); it keeps its parentheses when printed.
 */
public class ExprExpression extends Expression {
    protected Expression right;

    public ExprExpression(int where, Expression right) {
	super(EXPR, where);
	this.right = right;
    }

    public Expression getRight() { return right; }

    public Object[] getParts() {
	return new Object[] { right };
    }

    public void print(SourcePrintStream s) {
	s.print("(");
	right.print(s);
	s.print(")");
    }
}
