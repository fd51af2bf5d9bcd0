/*
 * Statement node for a return with an optional value, printed with its closing semicolon.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * return; or return expr;
 */
public class ReturnStatement extends Statement {
    protected Expression expr;

    public ReturnStatement(int where, Expression expr) {
	super(where);
	this.expr = expr;
    }

    public Expression getExpression() { return expr; }

    public Object[] getParts() {
	return new Object[] { expr };
    }

    public void print(SourcePrintStream s) {
	// A null expr is a return without a value; reify turns it into a null literal when the node is
	// rebuilt.
	if (expr == null) {
	    s.print("return;");
	} else {
	    s.print("return ");
	    expr.print(s);
	    s.print(";");
	}
    }
}
