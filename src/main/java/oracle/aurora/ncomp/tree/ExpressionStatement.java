/*
 * Statement node that evaluates an expression for its effect. print writes the expression followed
 * by a semicolon, unless the statement is a meta-object.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An expression used as a statement: e;
 */
public class ExpressionStatement extends Statement {
    protected Expression expr;

    public ExpressionStatement(int where, Expression expr) {
	super(where);
	this.expr = expr;
    }

    public Expression getExpression() { return expr; }
    public void setExpression(Expression expr) { this.expr = expr; }

    public Object[] getParts() {
	return new Object[] { expr };
    }

    public void print(SourcePrintStream s) {
	// A meta-object prints through the inherited Statement.print instead of as expr plus a
	// semicolon.
	if (isMetaObject()) {
	    super.print(s);
	} else {
	    expr.print(s);
	    s.print(";");
	}
    }
}
