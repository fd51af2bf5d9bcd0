/*
 * Statement node for a throw; expr is printed with no null check, so it must be set.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * throw expr;
 */
public class ThrowStatement extends Statement {
    protected Expression expr;

    public ThrowStatement(int where, Expression expr) {
	super(where);
	this.expr = expr;
    }

    public Expression getExpression() { return expr; }

    public Object[] getParts() {
	return new Object[] { expr };
    }

    public void print(SourcePrintStream s) {
	s.print("throw ");
	expr.print(s);
	s.print(";");
    }
}
