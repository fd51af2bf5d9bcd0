/*
 * Leaf expression node tagged SUPER that always prints the keyword super.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

public class SuperExpression extends Expression {
    public SuperExpression(int where) {
	super(SUPER, where);
    }

    public void print(SourcePrintStream s) {
	s.print("super");
    }
}
