package oracle.aurora.ncomp.java;

import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A field or a method of a class: a method is a field whose type is a method type. Fields
 * of a class are linked through nextField.
 */
public class FieldDefinition extends Syntax {
    protected ClassDefinition clazz;
    protected int modifiers;
    protected Type type;
    protected Identifier name;
    protected Identifier[] argNames;
    protected Identifier[] exp;
    protected Syntax value;
    protected String documentation;
    protected FieldDefinition nextField;

    protected FieldDefinition(int where, ClassDefinition clazz, int modifiers, Type type,
			      Identifier name, Identifier[] exp, Syntax value) {
	super(where);
	this.clazz = clazz;
	this.modifiers = modifiers;
	this.type = type;
	this.name = name;
	this.exp = exp;
	this.value = value;
    }

    public ClassDefinition getClassDefinition() { return clazz; }
    public void setClassDefinition(ClassDefinition clazz) { this.clazz = clazz; }
    public int getModifiers() { return modifiers; }
    public void setModifiers(int modifiers) { this.modifiers = modifiers; }
    public Type getType() { return type; }
    public Identifier getName() { return name; }
    public Identifier[] getArguments() { return argNames; }
    public Identifier[] getExceptions() { return exp; }
    public Syntax getValue() { return value; }
    public void setValue(Syntax value) { this.value = value; }
    public String getDocumentation() { return documentation; }
    public void setDocumentation(String documentation) { this.documentation = documentation; }
    public FieldDefinition getNextField() { return nextField; }
    public void setNextField(FieldDefinition nextField) { this.nextField = nextField; }

    public boolean isMethod() { return type.isMethodType(); }
    public boolean isVariable() { return !type.isMethodType() && !isInnerClass(); }
    /** A member class is held by a member whose value is the class. */
    public boolean isInnerClass() { return value instanceof ClassDefinition; }
    public boolean isConstructor() { return name == idInit; }
    public boolean isInitializer() { return name == idClassInit; }
    public boolean isStatic() { return (modifiers & M_STATIC) != 0; }
    public boolean isPublic() { return (modifiers & M_PUBLIC) != 0; }
    public boolean isPrivate() { return (modifiers & M_PRIVATE) != 0; }
    public boolean isFinal() { return (modifiers & M_FINAL) != 0; }
    public boolean isAbstract() { return (modifiers & M_ABSTRACT) != 0; }
    public boolean isNative() { return (modifiers & M_NATIVE) != 0; }
    public boolean isSynchronized() { return (modifiers & M_SYNCHRONIZED) != 0; }

    /**
     * Prints the member as Java, which is also C for the C generators: "mods type name =
     * value;", "mods ret name(T1 a1, T2 a2) throws E body" (";" for no body), a constructor
     * under its class's name, an initializer as "[static] body", a member class as the class.
     */
    public void print(SourcePrintStream s) {
	if (isMetaObject()) {
	    super.print(s);
	    return;
	}
	if (documentation != null) {
	    s.print("/**");
	    for (int i = 0, j; i <= documentation.length(); i = j + 1) {
		j = documentation.indexOf('\n', i);
		j = j < 0 ? documentation.length() : j;
		s.indent();
		s.print(" * " + documentation.substring(i, j));
	    }
	    s.indent();
	    s.print(" */");
	    s.indent();
	}
	if (isInitializer() || isInnerClass()) {
	    s.print(isStatic() && isInitializer() ? "static " : "");
	    value.print(s);
	    return;
	}
	printModifiers(s);
	if (isVariable()) {
	    print(s, type);
	    s.print(" ");
	    name.print(s);
	    if (value != null) {
		s.print(" = ");
		value.print(s);
	    }
	    s.print(";");
	    return;
	}
	if (isConstructor() && clazz != null) {
	    clazz.getName().getFlatName().print(s);
	} else {
	    print(s, type.getReturnType());
	    s.print(" ");
	    name.print(s);
	}
	printArguments(s);
	if (exp != null && exp.length > 0) {
	    s.print(" throws ");
	    for (int i = 0; i < exp.length; i++) {
		s.print(i > 0 ? ", " : "");
		exp[i].print(s);
	    }
	}
	if (value == null) {
	    s.print(";");
	} else {
	    s.print(" ");
	    value.print(s);
	}
    }

    /** The modifiers; the bits a method shares with other flags are left out. */
    protected void printModifiers(SourcePrintStream s) {
	s.print(SourceField.modifierString(isMethod() ? modifiers & ~(M_VOLATILE | M_TRANSIENT)
					   : modifiers));
    }

    /** "(T1 a1, T2 a2)"; an argument without a name prints as its type. */
    protected void printArguments(SourcePrintStream s) {
	Type[] types = type.getArgumentTypes();
	s.print("(");
	for (int i = 0; i < types.length; i++) {
	    s.print(i > 0 ? ", " : "");
	    print(s, types[i]);
	    if (argNames != null && i < argNames.length) {
		s.print(" ");
		argNames[i].print(s);
	    }
	}
	s.print(")");
    }

    public String toString() {
	return clazz == null ? name.toString() : clazz.getName() + "." + name;
    }
}
