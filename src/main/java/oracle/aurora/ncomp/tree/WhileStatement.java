/*
 * Statement node for a while loop: the condition in parentheses, then the body through
 * CompoundStatement.printBody.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * while (cond) body
 */
public class WhileStatement extends Statement {
    protected Expression cond;
    protected Statement body;

    public WhileStatement(int where, Expression cond, Statement body) {
	super(where);
	this.cond = cond;
	this.body = body;
    }

    public Expression getCondition() { return cond; }
    public Statement getBody() { return body; }

    public Object[] getParts() {
	return new Object[] { cond, body };
    }

    public void print(SourcePrintStream s) {
	s.print("while (");
	cond.print(s);
	s.print(")");
	// No space follows the parenthesis, so any spacing before the body comes from printBody.
	CompoundStatement.printBody(s, body);
    }
}
