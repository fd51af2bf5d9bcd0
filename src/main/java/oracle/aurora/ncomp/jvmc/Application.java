package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The classes of one translation, translated together: each class gets its files, and the module
 * file ties them together for the runtime with the class and interface index macros, the table
 * of class names, the table of the classes' interpreter stub tables (the fptr table table), the
 * hash lookup of a class by name and, when constants are numbered for the whole application,
 * the table of those constants.
 */
public class Application {

    private JavaConstantPool constantPool = new JavaConstantPool(null);

    /* the classes of the translation, by definition */
    private Hashtable classes = new Hashtable();

    /** The constants of the whole application, numbered when classes are loaded transitively. */
    public JavaConstantPool getConstantPool() { return constantPool; }

    /**
     * The translated class whose layout holds the instance field name of the named class, when
     * the translation emits layouts and translates that class; else null.
     */
    TranslatedClass getLayout(Identifier className, Identifier name, Translator t) {
	if (!t.getTranslationConfiguration().emitStructsAndAccessors()) return null;
	ClassDefinition c = t.getEnv().getClassDeclaration(className).getClassDefinition();
	TranslatedClass tc = c == null ? null : (TranslatedClass) classes.get(c);
	return tc != null && InstanceTranslator.instanceField(c, name, t) != null ? tc : null;
    }

    public void translate(Translator t) {
	TranslatedClass[] tcs = t.getLoadedClasses();
	for (int i = 0; i < tcs.length; i++) classes.put(tcs[i].getClassDefinition(), tcs[i]);
	for (int i = 0; i < tcs.length; i++) tcs[i].translate(t);
	t.emit(makeModuleFile(t, tcs));
    }

    static final Type textTableType = Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star_array;");
    static final Type tableTableType = Type.tType("Loracle/aurora/ncomp/jvmc/jtc_fptr_table_array;");

    SourceFile makeModuleFile(Translator t, TranslatedClass[] tcs) {
	NameMapper names = t.getNameMapper();
	ModuleSpecification spec = t.getTranslationConfiguration().getModuleSpecification();
	String name = spec != null && spec.getName() != null ? spec.getName().toString() : "jtc_module";
	int interfaceCount = 0;
	for (int i = 0; i < tcs.length; i++)
	    if (tcs[i].getClassDefinition().isInterface()) interfaceCount++;
	TranslatedClass[] interfaces = new TranslatedClass[interfaceCount];
	String[] classNames = new String[tcs.length];
	ExpressionStack nameTable = new ExpressionStack(tcs.length + 1).push(zero("jtc_text_star"));
	ExpressionStack tableTable = new ExpressionStack(tcs.length + 1).push(zero("jtc_fptr_table"));
	Splicer externs = new Splicer("the interpreter stub tables of the classes");
	for (int i = 0, j = 0; i < tcs.length; i++) {
	    ClassDefinition c = tcs[i].getClassDefinition();
	    if (c.isInterface()) interfaces[j++] = tcs[i];
	    classNames[i] = c.getName().toString();
	    nameTable.push(new StringExpression(0, classNames[i]));
	    Identifier table = names.classStubFptrTable(c);
	    externs.add(CHeaderFile.extern(TranslatedClassMethodTableBuilder.tableType, table));
	    tableTable.push(new IdentifierExpression(0, table));
	}
	Splicer s = new Splicer("module " + name + ": " + tcs.length + " translated classes")
	    .add(CHeaderFile.include(CHeaderFile.runtimeHeader))
	    .add(splice("class indexes", t.makeClassCPPEnumeration(tcs)))
	    .add(splice("interface indexes", t.makeInterfaceCPPEnumeration(interfaces)))
	    .add(table(textTableType, "jol_native_compiled_class_table", nameTable))
	    .add(externs)
	    .add(table(tableTableType, "jtc_fptr_table_table", tableTable))
	    .add(new PreTranslatedClassNameHashTableBuilder(classNames).build());
	String[] constants = constantPool.getTexts();
	if (constants.length > 0) {
	    ExpressionStack es = new ExpressionStack(constants.length + 1).push(zero("jtc_text_star"));
	    for (int i = 0; i < constants.length; i++) es.push(new StringExpression(0, constants[i]));
	    s.add(table(textTableType, names.getPrefix() + "constants", es));
	}
	return new SourceFile(name + ".c", s);
    }

    private static Expression zero(String type) {
	return new CastExpression(0, new IdentifierExpression(0, Identifier.lookup(type)), new IntExpression(0));
    }

    private static Splicer splice(String comment, Syntax[] pieces) {
	Splicer s = new Splicer(comment);
	for (int i = 0; i < pieces.length; i++) s.add(pieces[i]);
	return s;
    }

    private static Syntax table(Type type, String name, ExpressionStack entries) {
	return new SourceField(0, null, null, 0, type, Identifier.lookup(name), null, null,
			       new ArrayExpression(0, entries.toArray()));
    }
}
