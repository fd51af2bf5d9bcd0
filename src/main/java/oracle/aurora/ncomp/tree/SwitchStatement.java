package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * switch (expr) { args }: the case labels (CaseStatements) line up with the switch, the
 * other statements are one step further in.
 */
public class SwitchStatement extends Statement {
    protected Expression expr;
    protected Statement[] args;

    public SwitchStatement(int where, Expression expr, Statement[] args) {
	super(where);
	this.expr = expr;
	this.args = args;
    }

    public Expression getExpression() { return expr; }
    public Statement[] getStatements() { return args; }

    public Object[] getParts() {
	return new Object[] { expr, args };
    }

    public void print(SourcePrintStream s) {
	s.print("switch (");
	expr.print(s);
	s.print(") {");
	for (int i = 0; i < args.length; i++) {
	    int step = args[i] instanceof CaseStatement ? 0 : 1;
	    s.shift(step);
	    s.indent();
	    args[i].print(s);
	    s.shift(-step);
	}
	s.indent();
	s.print("}");
    }
}
