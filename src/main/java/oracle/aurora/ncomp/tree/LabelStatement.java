/*
 * Statement node for a labelled statement that holds the label and the statement it names.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * lbl: body
 */
public class LabelStatement extends Statement {
    protected Identifier lbl;
    protected Statement body;

    public LabelStatement(int where, Identifier lbl, Statement body) {
	super(where);
	this.lbl = lbl;
	this.body = body;
    }

    public Identifier getLabel() { return lbl; }
    public Statement getBody() { return body; }

    public Object[] getParts() {
	return new Object[] { lbl, body };
    }

    public void print(SourcePrintStream s) {
	lbl.print(s);
	s.print(": ");
	// The body follows the colon on the same line with no added indentation, so a labelled loop
	// prints as lbl: while (...) ...
	body.print(s);
    }
}
