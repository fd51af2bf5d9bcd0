package oracle.aurora.ncomp.java;

import java.util.Vector;

import oracle.aurora.ncomp.tree.TopLevel;

/**
 * The definition of a class or interface: modifiers, super class, interfaces and its
 * fields and methods, linked in order.
 */
public class ClassDefinition extends TopLevel {
    protected String source;
    protected ClassDeclaration declaration;
    protected int modifiers;
    protected ClassDeclaration superClass;
    protected ClassDeclaration[] interfaces;
    protected FieldDefinition firstField;
    protected FieldDefinition lastField;
    protected String documentation;

    protected ClassDefinition(String source, int where, ClassDeclaration declaration,
			      int modifiers, ClassDeclaration superClass,
			      ClassDeclaration[] interfaces) {
	super(where);
	this.source = source;
	this.declaration = declaration;
	this.modifiers = modifiers;
	this.superClass = superClass;
	this.interfaces = interfaces;
	if (declaration != null) {
	    declaration.setDefinition(this);
	}
    }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public ClassDeclaration getClassDeclaration() { return declaration; }
    public Identifier getName() { return declaration.getName(); }
    public Type getType() { return declaration.getType(); }
    public int getModifiers() { return modifiers; }
    public ClassDeclaration getSuperClass() { return superClass; }
    public void setSuperClass(ClassDeclaration superClass) { this.superClass = superClass; }
    public ClassDeclaration[] getInterfaces() { return interfaces; }
    public void setInterfaces(ClassDeclaration[] interfaces) { this.interfaces = interfaces; }
    public FieldDefinition getFirstField() { return firstField; }
    public String getDocumentation() { return documentation; }
    public void setDocumentation(String documentation) { this.documentation = documentation; }

    public boolean isInterface() { return (modifiers & M_INTERFACE) != 0; }
    public boolean isAbstract() { return (modifiers & M_ABSTRACT) != 0; }
    public boolean isPublic() { return (modifiers & M_PUBLIC) != 0; }
    public boolean isFinal() { return (modifiers & M_FINAL) != 0; }

    /** Appends a field or method to the class. */
    public void addMember(FieldDefinition f) {
	f.setClassDefinition(this);
	f.setNextField(null);
	if (lastField == null) {
	    firstField = f;
	} else {
	    lastField.setNextField(f);
	}
	lastField = f;
    }

    /** The first member of the given name, or null. */
    public FieldDefinition getFirstMatch(Identifier name) {
	for (FieldDefinition f = firstField; f != null; f = f.getNextField()) {
	    if (f.getName() == name) {
		return f;
	    }
	}
	return null;
    }

    /**
     * Adds to this abstract class or interface each abstract method of its interfaces (those
     * of its super classes and their super interfaces included) that it neither declares nor
     * inherits from a super class. Classes that cannot be found are passed over.
     */
    public void ensureAbstractMethodsFromInterfaces(Environment env) {
	Vector done = new Vector();
	for (ClassDefinition c = this; c != null; c = definitionOf(env, c.superClass)) {
	    addAbstractMethods(env, c.interfaces, done);
	}
    }

    private void addAbstractMethods(Environment env, ClassDeclaration[] intfs, Vector done) {
	for (int i = 0; intfs != null && i < intfs.length; i++) {
	    ClassDefinition d = definitionOf(env, intfs[i]);
	    if (d == null || done.contains(d)) {
		continue;
	    }
	    done.addElement(d);
	    for (FieldDefinition m = d.getFirstField(); m != null; m = m.getNextField()) {
		if (m.isMethod() && m.isAbstract() && !hasMethod(env, m.getName(), m.getType())) {
		    addMember(newAbstractMethod(m));
		}
	    }
	    addAbstractMethods(env, d.interfaces, done);
	}
    }

    /* whether this class or a super class has a method of this name and type */
    private boolean hasMethod(Environment env, Identifier name, Type type) {
	for (ClassDefinition c = this; c != null; c = definitionOf(env, c.superClass)) {
	    for (FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField()) {
		if (f.getName() == name && f.getType() == type) {
		    return true;
		}
	    }
	}
	return false;
    }

    private static ClassDefinition definitionOf(Environment env, ClassDeclaration c) {
	try {
	    return c == null ? null : c.getClassDefinition(env);
	} catch (ClassNotFound e) {
	    return null;
	}
    }

    /** The abstract method this class gets for an interface's method m. */
    protected FieldDefinition newAbstractMethod(FieldDefinition m) {
	return new FieldDefinition(0, this, m.getModifiers(), m.getType(), m.getName(),
				   m.getExceptions(), null);
    }

    public String toString() {
	return getName().toString();
    }
}
