package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * A method of a translated class and, once translated, its C function.
 */
public class TranslatedMethod {

    private static Hashtable methods = new Hashtable();

    /** The translated method made for a method, or null. */
    public static TranslatedMethod toTranslatedMethod(FieldDefinition d) {
	return (TranslatedMethod) methods.get(d);
    }

    private FieldDefinition method;
    private TranslatedClass translatedClass;
    private Translator translator = null;
    private FunctionDefinition definition = null;

    TranslatedMethod(FieldDefinition method, TranslatedClass translatedClass) {
	this.method = method;
	this.translatedClass = translatedClass;
	methods.put(method, this);
    }

    public FieldDefinition getMethod() { return method; }
    public TranslatedClass getTranslatedClass() { return translatedClass; }
    public Translator getTranslator() { return translator; }

    private LocalCVariables temps = null;
    public LocalCVariables getTemps() {
	if (temps == null) temps = new LocalCVariables();
	return temps;
    }

    public boolean isTranslated() { return definition != null; }

    /** The function the interpreter calls for this method: its C function. */
    public Identifier getStubName(Translator t) {
	return t.getNameMapper().methodFunction(method);
    }

    /**
     * Translates the method into its C function. An abstract method has none; one that cannot be
     * translated is reported and left untranslated.
     */
    public FunctionDefinition translate(Translator t) {
	translator = t;
	if (method.isAbstract()) return null;
	JavaMethodTranslator mt = method.isNative()
	    ? t.makeNativeMethodTranslator(this) : t.makeMethodTranslator(this);
	try {
	    if (mt != null) definition = mt.translate();
	} catch (RuntimeException e) {
	    failed(t, e);
	} catch (LinkageError e) {
	    failed(t, e);
	}
	return definition;
    }

    private void failed(Translator t, Throwable e) {
	t.output("jvmc: can not translate " + method + method.getType().getTypeSignature() + ": " + e);
	if (Debug.verbose) e.printStackTrace(System.out);
    }
}
