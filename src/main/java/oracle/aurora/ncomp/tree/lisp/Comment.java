package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Documentation in lisp text: each line printed after ";; ".
 */
public class Comment extends Documentation {
    public Comment(String text) {
	super(text);
    }

    public void print(SourcePrintStream s) {
	printComment(s, ";; ", ";; ", "");
    }

    /** The comment starts where it is put; the lisp forms begin their own lines. */
    protected void printLeadingNewLines(SourcePrintStream s) {}
}
