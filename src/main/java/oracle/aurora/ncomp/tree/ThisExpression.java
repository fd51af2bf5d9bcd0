/*
 * Leaf expression node tagged THIS that always prints the keyword this.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

public class ThisExpression extends Expression {
    public ThisExpression(int where) {
	super(THIS, where);
    }

    public void print(SourcePrintStream s) {
	s.print("this");
    }
}
