package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A label in a switch: case expr: or, when expr is null, default:
 */
public class CaseStatement extends Statement {
    protected Expression expr;

    public CaseStatement(int where, Expression expr) {
	super(where);
	this.expr = expr;
    }

    public Expression getExpression() { return expr; }

    public Object[] getParts() {
	return new Object[] { expr };
    }

    public void print(SourcePrintStream s) {
	if (expr == null) {
	    s.print("default:");
	} else {
	    s.print("case ");
	    expr.print(s);
	    s.print(":");
	}
    }
}
