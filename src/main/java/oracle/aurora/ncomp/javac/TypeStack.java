package oracle.aurora.ncomp.javac;

import java.util.Vector;

import oracle.aurora.ncomp.java.Type;

/**
 * Collects Types in order and hands them on as an array.
 */
public class TypeStack {
    private Vector elements;

    public TypeStack(int capacity) {
	elements = new Vector(capacity);
    }

    public TypeStack push(Type e) {
	elements.addElement(e);
	return this;
    }

    public Type[] toArray() {
	Type[] a = new Type[elements.size()];
	elements.copyInto(a);
	return a;
    }
}
