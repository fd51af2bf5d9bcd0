/*
 * Holds a class instance creation and prints it as Java source: the qualified outer.new Inner form
 * when right is a FieldExpression, plain new otherwise, then the arguments and any anonymous class
 * body. getParts lists right, args and body in the constructor's order, so the generic
 * constructor() can rebuild the node.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * new type(args), followed by the body of an anonymous class when body is not null; when
 * right is outer.Inner, outer.new Inner(args).
 */
public class NewInstanceExpression extends Expression {
    protected Expression right;
    protected Expression[] args;
    protected SourceClass body;

    public NewInstanceExpression(int where, Expression right, Expression[] args) {
	this(where, right, args, null);
    }

    public NewInstanceExpression(int where, Expression right, Expression[] args, SourceClass body) {
	super(NEWINSTANCE, where);
	this.right = right;
	this.args = args;
	this.body = body;
    }

    public Expression getRight() { return right; }
    public Expression[] getArguments() { return args; }
    public void setArguments(Expression[] args) { this.args = args; }
    public SourceClass getBody() { return body; }
    public void setBody(SourceClass body) { this.body = body; }

    public Object[] getParts() {
	return new Object[] { right, args, body };
    }

    public void print(SourcePrintStream s) {
	// The qualifier prints as an operand at this node's precedence, then ".new" and the
	// identifier, so outer.Inner comes out as outer.new Inner.
	if (right instanceof FieldExpression) {
	    printOperand(s, ((FieldExpression) right).getRight(), precedence());
	    s.print(".new " + ((FieldExpression) right).getIdentifier());
	} else {
	    s.print("new ");
	    right.print(s);
	}
	s.print("(");
	printList(s, args);
	s.print(")");
	// A null body means there is no anonymous class, so nothing follows the closing parenthesis.
	if (body != null) {
	    s.print(" ");
	    body.printBody(s);
	}
    }
}
