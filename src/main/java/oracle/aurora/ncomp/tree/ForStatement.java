package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * for (init; cond; inc) body; init, cond and inc may each be null. init is a declaration or
 * an expression statement, and prints its own semicolon.
 */
public class ForStatement extends Statement {
    protected Statement init;
    protected Expression cond;
    protected Expression inc;
    protected Statement body;

    public ForStatement(int where, Statement init, Expression cond, Expression inc, Statement body) {
	super(where);
	this.init = init;
	this.cond = cond;
	this.inc = inc;
	this.body = body;
    }

    public Statement getInit() { return init; }
    public Expression getCondition() { return cond; }
    public Expression getIncrement() { return inc; }
    public Statement getBody() { return body; }

    public Object[] getParts() {
	return new Object[] { init, cond, inc, body };
    }

    public void print(SourcePrintStream s) {
	s.print("for (");
	if (init != null) {
	    init.print(s);
	} else {
	    s.print(";");
	}
	if (cond != null) {
	    s.print(" ");
	    cond.print(s);
	}
	s.print(";");
	if (inc != null) {
	    s.print(" ");
	    inc.print(s);
	}
	s.print(")");
	CompoundStatement.printBody(s, body);
    }
}
