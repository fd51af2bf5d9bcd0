package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.lisp.List;

/**
 * The classes of a module specification, each with its form (class NAME ATTRIBUTE...), where an
 * attribute is a word (isDefinersRights) or a list headed by its name ((isDefinersRights t)).
 */
public class ModuleSpecificationEnvironment {

    private Hashtable classes = new Hashtable();
    private Vector names = new Vector();

    /** Enters the class of a (class NAME ...) form. */
    void addClass(List form) {
	Identifier name = word(form.getTail() == null ? null : form.getTail().getHead());
	if (name == null)
	    throw new Error("module specification: a class form needs a name: " + form);
	if (classes.put(name, form) == null) names.addElement(name);
    }

    /** The identifier of a word, or null. */
    static Identifier word(Syntax s) {
	return s instanceof IdentifierExpression ? ((IdentifierExpression) s).getIdentifier() : null;
    }

    /** The form of the named class, or null when the module does not list it. */
    public Object lookupClass(Identifier name) {
	return classes.get(name);
    }

    /** The attribute of that name in a class's form, or null. */
    public Syntax lookupAttribute(Object classForm, Identifier attribute) {
	if (classForm == null) return null;
	for (List l = ((List) classForm).getTail().getTail(); l != null; l = l.getTail()) {
	    Syntax a = l.getHead();
	    if (word(a) == attribute || (a instanceof List && word(((List) a).getHead()) == attribute))
		return a;
	}
	return null;
    }

    public Identifier[] getClassNames() {
	Identifier[] a = new Identifier[names.size()];
	names.copyInto(a);
	return a;
    }
}
