/*
 * Statement node for break with an optional target label. print writes the keyword, then the label
 * when there is one, then a semicolon.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * break; or break label;
 */
public class BreakStatement extends Statement {
    protected Identifier lbl;

    public BreakStatement(int where, Identifier lbl) {
	super(where);
	this.lbl = lbl;
    }

    public Identifier getLabel() { return lbl; }

    public Object[] getParts() {
	return new Object[] { lbl };
    }

    public void print(SourcePrintStream s) {
	s.print("break");
	// A null label prints a bare break; without the trailing space.
	if (lbl != null) {
	    s.print(" ");
	    lbl.print(s);
	}
	s.print(";");
    }
}
