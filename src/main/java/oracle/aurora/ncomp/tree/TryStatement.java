/*
 * Statement node for a try with its catch clauses and an optional finally block. getParts lists
 * body, catches and finallyBody in the constructor's order, so the generic constructor() can
 * rebuild the node.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * try { body } catch (...) { ... } ... finally { finallyBody }; the catches are
 * CatchStatements, finallyBody may be null.
 */
public class TryStatement extends Statement {
    protected Statement body;
    protected Statement[] args;
    protected Statement finallyBody;

    public TryStatement(int where, Statement body, Statement[] args, Statement finallyBody) {
	super(where);
	this.body = body;
	this.args = args;
	this.finallyBody = finallyBody;
    }

    public Statement getBody() { return body; }
    public Statement[] getCatches() { return args; }
    public Statement getFinally() { return finallyBody; }

    public Object[] getParts() {
	return new Object[] { body, args, finallyBody };
    }

    public void print(SourcePrintStream s) {
	s.print("try ");
	CompoundStatement.printBlock(s, body);
	// args must not be null; an empty array prints no catch, which leaves a try with only a
	// finally.
	for (int i = 0; i < args.length; i++) {
	    s.print(" ");
	    args[i].print(s);
	}
	// A null finallyBody leaves out the finally clause.
	if (finallyBody != null) {
	    s.print(" finally ");
	    CompoundStatement.printBlock(s, finallyBody);
	}
    }
}
