/*
 * Statement node for continue with an optional target label. print writes the keyword, then the
 * label when there is one, then a semicolon.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * continue; or continue label;
 */
public class ContinueStatement extends Statement {
    protected Identifier lbl;

    public ContinueStatement(int where, Identifier lbl) {
	super(where);
	this.lbl = lbl;
    }

    public Identifier getLabel() { return lbl; }

    public Object[] getParts() {
	return new Object[] { lbl };
    }

    public void print(SourcePrintStream s) {
	s.print("continue");
	// A null label prints a bare continue; without the trailing space.
	if (lbl != null) {
	    s.print(" ");
	    lbl.print(s);
	}
	s.print(";");
    }
}
