/*
 * Node for an array element access, or for a declarator's empty brackets. print writes the array
 * operand, in parentheses when its precedence needs them, then the index in brackets.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * right[index]; a declarator "x[]" has no index.
 */
public class ArrayAccessExpression extends Expression {
    protected Expression right;
    protected Expression index;

    public ArrayAccessExpression(int where, Expression right, Expression index) {
	super(ARRAYACCESS, where);
	this.right = right;
	this.index = index;
    }

    public Expression getRight() { return right; }
    public Expression getIndex() { return index; }

    public Object[] getParts() {
	return new Object[] { right, index };
    }

    public void print(SourcePrintStream s) {
	// new int[n][i] would be a two-dimensional creation
	printOperand(s, right, right instanceof NewArrayExpression ? 101 : precedence());
	s.print("[");
	// A null index prints as empty brackets, the declarator form x[].
	if (index != null) {
	    index.print(s);
	}
	s.print("]");
    }
}
