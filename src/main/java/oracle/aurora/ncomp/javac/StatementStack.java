package oracle.aurora.ncomp.javac;

import java.util.Vector;

import oracle.aurora.ncomp.tree.Statement;

/**
 * Collects Statements in order and hands them on as an array.
 */
public class StatementStack {
    private Vector elements;

    public StatementStack(int capacity) {
	elements = new Vector(capacity);
    }

    public StatementStack push(Statement e) {
	elements.addElement(e);
	return this;
    }

    public Statement[] toArray() {
	Statement[] a = new Statement[elements.size()];
	elements.copyInto(a);
	return a;
    }
}
