/*
 * Statement node for a do-while loop that holds the body and the loop condition. print writes do,
 * then the body through printBody, then the while clause.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * do body while (cond);
 */
public class DoStatement extends Statement {
    protected Statement body;
    protected Expression cond;

    public DoStatement(int where, Statement body, Expression cond) {
	super(where);
	this.body = body;
	this.cond = cond;
    }

    public Statement getBody() { return body; }
    public Expression getCondition() { return cond; }

    public Object[] getParts() {
	return new Object[] { body, cond };
    }

    public void print(SourcePrintStream s) {
	s.print("do");
	CompoundStatement.printBody(s, body);
	// printBody leaves a block on the do line, so while follows after a space. A single statement
	// goes on its own indented line, so while starts a new line at the do's own indentation.
	if (body instanceof CompoundStatement) {
	    s.print(" ");
	} else {
	    s.indent();
	}
	s.print("while (");
	cond.print(s);
	s.print(");");
    }
}
