package oracle.aurora.ncomp.java;

import java.util.Hashtable;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * An interned name: lookup returns the same object for equal text, so identifiers are
 * compared with ==.
 */
public class Identifier {
    private static Hashtable hash = new Hashtable();
    private String name;

    protected Identifier(String name) {
	this.name = name;
    }

    public static synchronized Identifier lookup(String s) {
	Identifier id = (Identifier) hash.get(s);
	if (id == null) {
	    hash.put(s, id = new Identifier(s));
	}
	return id;
    }

    /** The name with its package part, "p.q.C", gives the identifier "C". */
    public Identifier getFlatName() {
	return lookup(name.substring(name.lastIndexOf('.') + 1));
    }

    /** "p.q.C" gives "p.q"; a name without a dot gives null. */
    public Identifier getQualifier() {
	int i = name.lastIndexOf('.');
	return i < 0 ? null : lookup(name.substring(0, i));
    }

    public boolean isQualified() {
	return name.indexOf('.') >= 0;
    }

    protected boolean isSelfResolvable() {
	return false;
    }

    public boolean isMetaObject() {
	return false;
    }

    /** The expression that yields this identifier: Identifier.lookup("text"). */
    public Expression constructor() {
	return new MethodExpression(0,
	    new IdentifierExpression(0, lookup("oracle.aurora.ncomp.java.Identifier")),
	    lookup("lookup"), new Expression[] { Syntax.make(name) });
    }

    /** A meta object prints as the expression that yields it. */
    public void print(SourcePrintStream s) {
	if (isMetaObject()) {
	    constructor().print(s);
	} else {
	    s.print(name);
	}
    }

    public String toString() {
	return name;
    }
}
