package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * Makes the C names of translated things from their Java names (mangled by JavaName.toCPP).
 * Names the linker sees carry a prefix made of the module (the translation's timestamp) and
 * the schema, so that translations of the same classes can be linked side by side.
 */
public class NameMapper {

    private String prefix;

    /* kind -> (name -> name), the names made of each kind */
    private Hashtable made = new Hashtable();

    public NameMapper(String moduleName, String schemaName) {
	prefix = "jtc_"
	    + (moduleName == null ? "" : JavaName.toCPP(moduleName) + "_")
	    + (schemaName == null ? "" : JavaName.toCPP(schemaName) + "_");
    }

    /** The prefix of the linker's names: "jtc_", then the module and schema, each with "_". */
    public String getPrefix() { return prefix; }

    private Identifier name(String kind, String text) {
	Hashtable names = (Hashtable) made.get(kind);
	if (names == null) made.put(kind, names = new Hashtable());
	Identifier id = Identifier.lookup(text);
	names.put(id, id);
	return id;
    }

    static String cpp(ClassDefinition c) {
	return JavaName.toCPP(c.getName().toString());
    }

    /**
     * The C function of a method: prefix, class, "_", name, "__", signature (the return type
     * too: a class file may hold bridge methods that differ in it alone).
     */
    public Identifier methodFunction(FieldDefinition m) {
	return name("function", prefix + cpp(m.getClassDefinition()) + "_"
		    + JavaName.toCPP(m.getName().toString()) + "__"
		    + signature(m.getType().getTypeSignature()));
    }

    /** The JNI name of a native method: "Java_", class, "_", name, "__", argument signature. */
    public Identifier jniFunction(FieldDefinition m) {
	String sig = m.getType().getTypeSignature();
	return name("jni", "Java_" + cpp(m.getClassDefinition()) + "_"
		    + JavaName.toCPP(m.getName().toString()) + "__"
		    + JavaName.toCPP(sig.substring(1, sig.indexOf(')'))));
    }

    /** The macro a method body uses for a member or class reference of some kind. */
    public Identifier referenceMacro(String kind, Identifier className, Identifier member, Type t) {
	return name("reference", "jtc_" + kind + "_" + JavaName.toCPP(className.toString())
		    + (member == null ? "" : "_" + JavaName.toCPP(member.toString()))
		    + (t == null ? "" : "__" + signature(t.getTypeSignature())));
    }

    /** A method signature "(IJ)V" as "IJ__V". */
    static String signature(String sig) {
	int end = sig.indexOf(')');
	return JavaName.toCPP(sig.substring(1, end)) + "__" + JavaName.toCPP(sig.substring(end + 1));
    }

    /** The interpreter stub table of a class. */
    public Identifier classStubFptrTable(ClassDefinition c) {
	return name("table", prefix + "stubs_" + cpp(c));
    }

    /** The C struct type of an instance of a class. */
    public Identifier classLayout(ClassDefinition c) {
	return name("layout", prefix + "layout_" + cpp(c));
    }

    public Identifier classPrivateHeaderFileToken(ClassDefinition c) {
	return name("token", "JTC_" + cpp(c) + "_PRIVATE_H");
    }

    public Identifier classPublicHeaderFileToken(ClassDefinition c) {
	return name("token", "JTC_" + cpp(c) + "_H");
    }

    /** The file of a class with a suffix: "p.A" and ".c" give "p_A.c". */
    public String classFileName(ClassDefinition c, String suffix) {
	return cpp(c) + suffix;
    }

    public void dumpStatistics(Translator t) {
	t.output("-- NameMapper statistics --");
	for (Enumeration e = made.keys(); e.hasMoreElements();) {
	    String kind = (String) e.nextElement();
	    t.output("--   " + kind + " names: " + ((Hashtable) made.get(kind)).size());
	}
    }
}
