package oracle.aurora.ncomp.javac;

import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Collects Identifiers in order and hands them on as an array.
 */
public class IdentifierStack {
    private Vector elements;

    public IdentifierStack(int capacity) {
	elements = new Vector(capacity);
    }

    public IdentifierStack push(Identifier e) {
	elements.addElement(e);
	return this;
    }

    public Identifier[] toArray() {
	Identifier[] a = new Identifier[elements.size()];
	elements.copyInto(a);
	return a;
    }
}
