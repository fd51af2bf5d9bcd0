package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A block: { statements }, each statement on its own line, one step further in.
 */
public class CompoundStatement extends Statement {
    protected Statement[] args;

    public CompoundStatement(int where, Statement[] args) {
	super(where);
	this.args = args;
    }

    public Statement[] getStatements() { return args; }
    public void setStatements(Statement[] args) { this.args = args; }

    public Object[] getParts() {
	return new Object[] { args };
    }

    public void print(SourcePrintStream s) {
	if (args.length == 0) {
	    s.print("{}");
	    return;
	}
	s.print("{");
	s.shift(1);
	for (int i = 0; i < args.length; i++) {
	    if (args[i] != null) {
		s.indent();
		args[i].print(s);
	    }
	}
	s.shift(-1);
	s.indent();
	s.print("}");
    }

    /**
     * Prints the body of an if, a loop or a label: a block on the same line, any other
     * statement on the next line, one step further in.
     */
    static void printBody(SourcePrintStream s, Statement body) {
	if (body instanceof CompoundStatement) {
	    s.print(" ");
	    body.print(s);
	} else {
	    s.shift(1);
	    s.indent();
	    body.print(s);
	    s.shift(-1);
	}
    }

    /** Prints st as a block, putting it in braces when it is not one. */
    static void printBlock(SourcePrintStream s, Statement st) {
	(st instanceof CompoundStatement ? st
	 : new CompoundStatement(st.where, new Statement[] { st })).print(s);
    }
}
