/*
 * A tree statement that prints as a C jump to its label, goto label; and exposes the label as its
 * only part.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A C jump: goto label;
 */
class GotoStatement extends Statement {

    private Identifier label;

    GotoStatement(int where, Identifier label) {
	super(where);
	this.label = label;
    }

    public Object[] getParts() {
	return new Object[] { label };
    }

    public void print(SourcePrintStream s) {
	s.print("goto ");
	label.print(s);
	s.print(";");
    }
}
