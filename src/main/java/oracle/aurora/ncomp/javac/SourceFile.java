/*
 * Holds a file's name and its syntax tree. Printing writes only the contents, and getParts and
 * constructor both give the name and then the contents.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A source file: its name and its contents, which it prints.
 */
public class SourceFile extends Syntax {
    protected String name;
    protected Syntax contents;

    public SourceFile(String name, Syntax contents) {
	this.name = name;
	this.contents = contents;
    }

    public String getName() { return name; }
    public Syntax getContents() { return contents; }

    public Object[] getParts() {
	return new Object[] { name, contents };
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] { make(name), reify(contents) });
    }

    public void print(SourcePrintStream s) {
	// Null contents print nothing.
	if (contents != null) {
	    contents.print(s);
	}
    }
}
