/*
 * Node for a method call: an optional receiver expression, the method name and the argument
 * expressions. print writes the receiver and a dot when there is one, then name(args).
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A call: right.id(args), or id(args) when right is null (in C, a function call).
 */
public class MethodExpression extends Expression {
    protected Expression right;
    protected Identifier id;
    protected Expression[] args;

    public MethodExpression(int where, Expression right, Identifier id, Expression[] args) {
	super(METHOD, where);
	this.right = right;
	this.id = id;
	this.args = args;
    }

    public Expression getRight() { return right; }
    public void setRight(Expression right) { this.right = right; }
    public Identifier getIdentifier() { return id; }
    public Expression[] getArguments() { return args; }
    public void setArguments(Expression[] args) { this.args = args; }

    public Object[] getParts() {
	return new Object[] { right, id, args };
    }

    public void print(SourcePrintStream s) {
	if (right != null) {
	    // The receiver is parenthesized when it binds less tightly than a call, so (a ? b : c).m()
	    // keeps its parentheses.
	    printOperand(s, right, precedence());
	    s.print(".");
	}
	id.print(s);
	s.print("(");
	// args must be non-null; an empty array prints (). printList separates the arguments with
	// commas and parenthesizes any whose precedence is below 1.
	printList(s, args);
	s.print(")");
    }
}
