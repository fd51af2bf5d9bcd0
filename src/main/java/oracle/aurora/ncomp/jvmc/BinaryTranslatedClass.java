package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A class read from a class file. Its methods' references to other classes and their members
 * are gathered here, and its private header defines them.
 */
public class BinaryTranslatedClass extends TranslatedClass {

    private JavaConstantPool javaConstantPool;

    /** The class bc, loaded by env. */
    public BinaryTranslatedClass(BinaryClass bc, TranslationEnvironment env) {
	super(bc);
	javaConstantPool = new JavaConstantPool(bc.getConstants());
    }

    JavaConstantPool getJavaConstantPool() { return javaConstantPool; }

    private Aliases aliases = new Aliases();
    Aliases getAliases() { return aliases; }

    private MethodCallInfo methodCallInfo = new MethodCallInfo();
    MethodCallInfo getMethodCallInfo() { return methodCallInfo; }

    private FieldAccessInfo fieldAccessInfo = new FieldAccessInfo();
    FieldAccessInfo getFieldAccessInfo() { return fieldAccessInfo; }

    private ClassRefInfo classRefInfo = new ClassRefInfo();
    ClassRefInfo getClassRefInfo() { return classRefInfo; }

    /**
     * The private header's declarations: the includes of this class's public header and of the
     * headers whose layouts its field accesses use, then the JNI functions it calls and the
     * macros of its references.
     */
    public Object getExternals() {
	Splicer s = new Splicer();
	if (hasPublicHeader()) s.add(CHeaderFile.include(getOutputPublicHeaderFileName(getTranslator())));
	Vector layouts = fieldAccessInfo.getLayouts();
	for (int i = 0; i < layouts.size(); i++)
	    if (layouts.elementAt(i) != this)
		s.add(CHeaderFile.include(((TranslatedClass) layouts.elementAt(i)).getLayoutHeaderFileName(getTranslator())));
	s.add((Syntax) super.getExternals());
	add(s, "class references", classRefInfo.getDefinitions());
	add(s, "field accesses", fieldAccessInfo.getDefinitions());
	add(s, "method calls", methodCallInfo.getDefinitions());
	return s;
    }

    private static void add(Splicer s, String comment, Syntax[] ds) {
	Splicer part = new Splicer(comment);
	for (int i = 0; i < ds.length; i++) part.add(ds[i]);
	s.add(part);
    }
}
