package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The field accesses of method bodies, one macro per kind and field: getfield NAME(o, r),
 * putfield NAME(o, v), getstatic NAME(r), putstatic NAME(v). An instance field of a class whose
 * layout this translation emits is reached through the layout's accessor; any other through the
 * runtime's JTC_&lt;KIND&gt;_&lt;T&gt;.
 */
class FieldAccessInfo extends ReferenceInfo {

    /* the translated classes whose layouts the accessors use */
    private Vector layouts = new Vector();

    FieldAccessInfo() {
    }

    int totalCount() { return count; }

    void add(FieldAccessInfo f) {
	addAll(f);
	for (int i = 0; i < f.layouts.size(); i++)
	    if (!layouts.contains(f.layouts.elementAt(i))) layouts.addElement(f.layouts.elementAt(i));
    }

    /** The translated classes whose headers the accessors need. */
    Vector getLayouts() { return layouts; }

    /**
     * Records an access of kind "getfield", "putfield", "getstatic" or "putstatic" to the field
     * at cpIndex of the flow's constant pool, and returns the macro it uses.
     */
    Identifier add(InstructionFlow flow, String kind, int cpIndex) {
	Translator t = flow.getTranslator();
	BinaryConstantPool cp = flow.getBinaryConstantPool();
	Identifier c = cp.getDeclaration(t.getEnv(), cpIndex).getName();
	Identifier name = cp.getIdentifier(cpIndex);
	Type type = cp.getType(cpIndex);
	count++;
	Identifier macro = t.getNameMapper().referenceMacro(kind, c, name, null);
	if (isDefined(macro)) return macro;

	String text = c + "." + name + " " + type.getTypeSignature();
	boolean isStatic = kind.endsWith("static"), isPut = kind.startsWith("put");
	Vector params = new Vector();
	if (!isStatic) params.addElement("o");
	params.addElement(isPut ? "v" : "r");
	Vector args = new Vector();
	args.addElement(id(CallingConventions.contextName.toString()));
	args.addElement(Syntax.make(t.getConstantIndex(text, cpIndex)));
	TranslatedClass layout = isStatic || t.getApplication() == null
	    ? null : t.getApplication().getLayout(c, name, t);
	Expression access = null;
	if (layout != null) {
	    Vector o = new Vector();
	    o.addElement(id("o"));
	    access = call(InstanceTranslator.accessorName(c, name), o);
	    if (!layouts.contains(layout)) layouts.addElement(layout);
	} else if (!isPut) {
	    if (!isStatic) args.addElement(id("o"));
	    access = call(JTCRuntime.make(kind.toUpperCase() + "_" + EoType.suffix(type)), args);
	}
	Expression body;
	if (!isPut) {
	    body = new AssignExpression(0, id("r"), access);
	} else if (access != null) {
	    body = new AssignExpression(0, access, id("v"));
	} else {
	    for (int i = 0; i < params.size(); i++) args.addElement(id((String) params.elementAt(i)));
	    body = call(JTCRuntime.make(kind.toUpperCase() + "_" + EoType.suffix(type)), args);
	}
	return define(macro, t.makePoundDefineMacro(text, macro, identifiers(params), body));
    }
}
