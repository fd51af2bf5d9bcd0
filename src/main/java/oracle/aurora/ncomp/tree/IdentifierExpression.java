/*
 * Node for a name used as an expression. It holds one Identifier, which may be qualified, and
 * setIdentifier lets a later pass replace it.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A name used as an expression; it may be qualified ("a.b.c").
 */
public class IdentifierExpression extends Expression {
    protected Identifier id;

    public IdentifierExpression(int where, Identifier id) {
	super(IDENT, where);
	this.id = id;
    }

    public Identifier getIdentifier() { return id; }
    public void setIdentifier(Identifier id) { this.id = id; }

    public Object[] getParts() {
	return new Object[] { id };
    }

    public void print(SourcePrintStream s) {
	// A meta-object prints through the inherited Expression.print instead of as its identifier.
	if (isMetaObject()) {
	    super.print(s);
	} else {
	    id.print(s);
	}
    }
}
