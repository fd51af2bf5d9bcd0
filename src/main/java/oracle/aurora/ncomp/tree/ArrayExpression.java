/*
 * Node for an array initializer. print wraps the elements in braces, and printList parenthesizes
 * any element whose precedence is below 1.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An array initializer: {a, b, c}.
 */
public class ArrayExpression extends Expression {
    protected Expression[] args;

    public ArrayExpression(int where, Expression[] args) {
	super(ARRAY, where);
	this.args = args;
    }

    public Expression[] getArguments() { return args; }

    public Object[] getParts() {
	return new Object[] { args };
    }

    public void print(SourcePrintStream s) {
	s.print("{");
	printList(s, args);
	s.print("}");
    }
}
