package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * How a translated method is called: the C parameters that come before the Java ones, then the
 * receiver (unless static) and the arguments, in their C types.
 */
abstract class CallingConventions {

    /** The context parameter every translated function has first. */
    static final Identifier contextName = Identifier.lookup("ctx");

    protected Translator translator;

    CallingConventions(Translator translator) {
	this.translator = translator;
    }

    /** The names and types of the C parameters before the Java ones. */
    abstract Identifier[] leadingNames();
    abstract Type[] leadingTypes();

    /** The C function type of a method. */
    Type functionType(FieldDefinition m) {
	Vector ts = new Vector();
	Type[] lead = leadingTypes();
	for (int i = 0; i < lead.length; i++) ts.addElement(lead[i]);
	if (!m.isStatic()) ts.addElement(RuntimeType.object);
	Type[] args = translator.typesToTargetTypes(m.getType().getArgumentTypes());
	for (int i = 0; i < args.length; i++) ts.addElement(args[i]);
	Type[] a = new Type[ts.size()];
	ts.copyInto(a);
	return Type.tMethod(translator.typeToTargetType(m.getType().getReturnType()), a);
    }

    /** The C parameter names: the leading ones, then the Java ones given. */
    Identifier[] parameterNames(Identifier[] javaNames) {
	Identifier[] lead = leadingNames();
	Identifier[] a = new Identifier[lead.length + javaNames.length];
	System.arraycopy(lead, 0, a, 0, lead.length);
	System.arraycopy(javaNames, 0, a, lead.length, javaNames.length);
	return a;
    }
}
