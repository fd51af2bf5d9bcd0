package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * References of method bodies to other classes and their members. A body uses one macro per
 * referenced thing; each macro's definition is kept once, in the order first referenced, and
 * the references of a method are added up into its class, whose private header defines them.
 */
abstract class ReferenceInfo {

    private Vector names = new Vector();
    private Hashtable definitions = new Hashtable();

    /** The number of references, repeats included. */
    protected int count = 0;

    protected boolean isDefined(Identifier macro) {
	return definitions.get(macro) != null;
    }

    protected Identifier define(Identifier macro, Syntax definition) {
	if (!isDefined(macro)) {
	    names.addElement(macro);
	    definitions.put(macro, definition);
	}
	return macro;
    }

    protected void addAll(ReferenceInfo r) {
	count += r.count;
	for (int i = 0; i < r.names.size(); i++) {
	    Identifier m = (Identifier) r.names.elementAt(i);
	    define(m, (Syntax) r.definitions.get(m));
	}
    }

    /** The definitions of the macros, in order. */
    Syntax[] getDefinitions() {
	Syntax[] a = new Syntax[names.size()];
	for (int i = 0; i < a.length; i++) a[i] = (Syntax) definitions.get(names.elementAt(i));
	return a;
    }

    static Expression id(String name) {
	return new IdentifierExpression(0, Identifier.lookup(name));
    }

    static Expression call(Identifier f, Vector args) {
	Expression[] a = new Expression[args.size()];
	args.copyInto(a);
	return new MethodExpression(0, null, f, a);
    }

    static Identifier[] identifiers(Vector names) {
	Identifier[] a = new Identifier[names.size()];
	for (int i = 0; i < a.length; i++) a[i] = Identifier.lookup((String) names.elementAt(i));
	return a;
    }
}
