package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A class to translate, with a TranslatedMethod for each of its methods. Its translation is a
 * C file (one function per translated method and the interpreter stub table), a private header
 * and, for a public class, a public header.
 */
public class TranslatedClass {

    private static Hashtable classes = new Hashtable();

    /** The translated class made for a class definition, or null. */
    public static TranslatedClass toTranslatedClass(ClassDefinition c) {
	return (TranslatedClass) classes.get(c);
    }

    private ClassDefinition definition;
    private Vector methods = new Vector();
    private Vector externals = new Vector();
    private boolean definers = false;
    private Translator translator = null;

    TranslatedClass(ClassDefinition definition) {
	this.definition = definition;
	classes.put(definition, this);
	for (FieldDefinition f = definition.getFirstField(); f != null; f = f.getNextField())
	    if (f.isMethod()) methods.addElement(new TranslatedMethod(f, this));
    }

    public ClassDefinition getClassDefinition() { return definition; }

    /** The translator that translates the class, once it does. */
    public Translator getTranslator() { return translator; }

    public TranslatedMethod[] getMethods() {
	TranslatedMethod[] a = new TranslatedMethod[methods.size()];
	methods.copyInto(a);
	return a;
    }

    /** Marks the class as running with its definer's rights. */
    public void isDefiners(boolean b) { definers = b; }
    public boolean isDefiners() { return definers; }

    public boolean hasPublicHeader() { return definition.isPublic(); }

    public String getOutputFileName(Translator t) {
	return t.getNameMapper().classFileName(definition, ".c");
    }

    public String getOutputPublicHeaderFileName(Translator t) {
	return t.getNameMapper().classFileName(definition, ".h");
    }

    public String getOutputPrivateHeaderFileName(Translator t) {
	return t.getNameMapper().classFileName(definition, "_private.h");
    }

    /** The header that holds the class's instance layout. */
    public String getLayoutHeaderFileName(Translator t) {
	return hasPublicHeader() ? getOutputPublicHeaderFileName(t) : getOutputPrivateHeaderFileName(t);
    }

    /** Adds a declaration the class's code needs to its private header. */
    void addExternal(Syntax s) {
	externals.addElement(s);
    }

    /** What the private header declares for the class's code. */
    public Object getExternals() {
	Splicer s = new Splicer("externals");
	for (int i = 0; i < externals.size(); i++) s.add((Syntax) externals.elementAt(i));
	return s;
    }

    /** Translates the methods and writes the class's C file and headers. */
    public void translate(Translator t) {
	translator = t;
	Splicer functions = new Splicer("functions");
	TranslatedMethod[] ms = getMethods();
	for (int i = 0; i < ms.length; i++) {
	    Syntax f = ms[i].translate(t);
	    if (f != null) functions.add(f);
	}
	Syntax table = new InterpreterStubTableBuilder(this, t).build();
	PublicHeader pub = t.makePublicHeader(this);
	if (pub != null) t.emit(pub.getFile());
	t.emit(t.makePrivateHeader(this).getFile());
	t.emit(new SourceFile(getOutputFileName(t),
			      new Splicer("translation of " + definition)
			      .add(CHeaderFile.include(getOutputPrivateHeaderFileName(t)))
			      .add(functions)
			      .add(new Splicer("interpreter stub table").add(table))));
    }
}
