/*
 * Statement node for a synchronized block: the lock expression in parentheses, then the body.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * synchronized (expr) { body }
 */
public class SynchronizedStatement extends Statement {
    protected Expression expr;
    protected Statement body;

    public SynchronizedStatement(int where, Expression expr, Statement body) {
	super(where);
	this.expr = expr;
	this.body = body;
    }

    public Expression getExpression() { return expr; }
    public Statement getBody() { return body; }

    public Object[] getParts() {
	return new Object[] { expr, body };
    }

    public void print(SourcePrintStream s) {
	s.print("synchronized (");
	expr.print(s);
	s.print(") ");
	// Laying out the body is left to CompoundStatement.printBlock, the same helper TryStatement
	// uses for its blocks.
	CompoundStatement.printBlock(s, body);
    }
}
