/*
 * Node for a field access. right is the qualifying expression and id the field name; a null right
 * prints the name alone.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * right.id, or id alone when right is null.
 */
public class FieldExpression extends Expression {
    protected Expression right;
    protected Identifier id;

    public FieldExpression(int where, Expression right, Identifier id) {
	super(FIELD, where);
	this.right = right;
	this.id = id;
    }

    public Expression getRight() { return right; }
    public Identifier getIdentifier() { return id; }

    public Object[] getParts() {
	return new Object[] { right, id };
    }

    public void print(SourcePrintStream s) {
	if (right != null) {
	    // The qualifier is parenthesized when it binds less tightly than a field access, so (a +
	    // b).x keeps its parentheses.
	    printOperand(s, right, precedence());
	    s.print(".");
	}
	id.print(s);
    }
}
