/*
 * Leaf expression node tagged NULL that always prints the literal null.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

public class NullExpression extends Expression {
    public NullExpression(int where) {
	super(NULL, where);
    }

    public void print(SourcePrintStream s) {
	s.print("null");
    }
}
