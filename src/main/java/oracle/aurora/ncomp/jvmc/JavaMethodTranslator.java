package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * Translates a method into a C function: the signature comes from the translator's calling
 * conventions, the body from the subclass. A private method's function is private to its file.
 */
public abstract class JavaMethodTranslator {

    private TranslatedMethod translatedMethod;

    JavaMethodTranslator(TranslatedMethod translatedMethod) {
	this.translatedMethod = translatedMethod;
    }

    public TranslatedMethod getTranslatedMethod() { return translatedMethod; }
    public Translator getTranslator() { return translatedMethod.getTranslator(); }
    public FieldDefinition getMethod() { return translatedMethod.getMethod(); }

    /** The names of the Java parameters: the receiver unless static, then the arguments. */
    Identifier[] getParameterNames() {
	FieldDefinition m = getMethod();
	Type[] args = m.getType().getArgumentTypes();
	int self = m.isStatic() ? 0 : 1;
	Identifier[] names = new Identifier[self + args.length];
	if (self > 0) names[0] = Identifier.lookup(Utilities.parameterName(RuntimeType.object, 0));
	for (int i = 0, slot = self; i < args.length; slot += args[i++].stackSize())
	    names[self + i] = Identifier.lookup(Utilities.parameterName(args[i], slot));
	return names;
    }

    protected abstract Statement makeBody();

    public FunctionDefinition translate() {
	FieldDefinition m = getMethod();
	CallingConventions cc = getTranslator().getCallingConventions();
	return new FunctionDefinition(0,
				      m.getClassDefinition().getName() + "."
				      + m.getType().typeString(m.getName().toString(), false, false),
				      m.isPrivate() ? Constants.M_PRIVATE : 0,
				      cc.functionType(m),
				      getTranslatedMethod().getStubName(getTranslator()),
				      cc.parameterNames(getParameterNames()),
				      makeBody());
    }
}
