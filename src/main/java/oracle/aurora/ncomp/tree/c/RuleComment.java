package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A comment line that sets text off between two rules of dashes, on a line of its own; it
 * ends the line it is on and its own.
 */
public class RuleComment extends Syntax {
    protected String text;

    public RuleComment(String text) {
	this.text = text;
    }

    public String getText() { return text; }

    public Object[] getParts() {
	return new Object[] { text };
    }

    public Expression constructor() {
	return makeConstructorCall(make(text));
    }

    public void print(SourcePrintStream s) {
	StringBuffer rule = new StringBuffer();
	for (int i = text.length(); i < 64 || rule.length() < 4; i += 2) {
	    rule.append('-');
	}
	s.indent();
	s.print("/* " + rule + " " + text + " " + rule + " */");
	s.indent();
    }
}
