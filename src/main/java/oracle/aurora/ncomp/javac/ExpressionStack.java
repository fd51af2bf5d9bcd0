/*
 * Gathers expressions in push order, one at a time or a whole array at a time, then copies them
 * into an array; each push returns the stack, so pushes chain.
 */
package oracle.aurora.ncomp.javac;

import java.util.Vector;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Collects Expressions in order and hands them on as an array.
 */
public class ExpressionStack {
    private Vector elements;

    public ExpressionStack(int capacity) {
	elements = new Vector(capacity);
    }

    public ExpressionStack push(Expression e) {
	elements.addElement(e);
	return this;
    }

    public ExpressionStack push(Expression[] es) {
	for (int i = 0; i < es.length; i++) {
	    elements.addElement(es[i]);
	}
	return this;
    }

    /**
     * Each call returns a new array, so later pushes do not change an array handed out earlier.
     */
    public Expression[] toArray() {
	Expression[] a = new Expression[elements.size()];
	elements.copyInto(a);
	return a;
    }
}
