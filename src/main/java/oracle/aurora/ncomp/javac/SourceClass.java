/*
 * Holds a class or interface and writes it back as Java source through a SourcePrintStream, with
 * print laying out the header and printBody the members. getParts breaks the class into its doc,
 * modifiers, names and members, in the order the second constructor takes them, so the class can
 * be rebuilt from its parts.
 */
package oracle.aurora.ncomp.javac;

import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A class or interface parsed from source; it prints as Java source. An anonymous class
 * prints as its body alone.
 */
public class SourceClass extends ClassDefinition {
    /**
     * Only set and read through its accessors here.
     */
    protected SourceClass outerClass;

    public SourceClass(String source, int where, ClassDeclaration declaration, int modifiers,
		       ClassDeclaration superClass, ClassDeclaration[] interfaces) {
	super(source, where, declaration, modifiers, superClass, interfaces);
    }

    /** A class built by code that build printed: the parts that getParts() gives. */
    public SourceClass(int where, String doc, int modifiers, Identifier name, Identifier superClass,
		       Identifier[] interfaces, FieldDefinition[] members) {
	// this() must come first, so the interface array is allocated empty and filled in afterwards.
	// A null superclass stays null.
	this(null, where, new ClassDeclaration(name), modifiers,
	     superClass == null ? null : new ClassDeclaration(superClass),
	     new ClassDeclaration[interfaces.length]);
	for (int i = 0; i < interfaces.length; i++) {
	    this.interfaces[i] = new ClassDeclaration(interfaces[i]);
	}
	setDocumentation(doc);
	for (int i = 0; i < members.length; i++) {
	    addMember(members[i]);
	}
    }

    public Object[] getParts() {
	Identifier[] names = new Identifier[interfaces.length];
	for (int i = 0; i < names.length; i++) {
	    names[i] = interfaces[i].getName();
	}
	Vector members = new Vector();
	// The members form a chain from getFirstField, which is copied in order so that rebuilding
	// adds them back the same way.
	for (FieldDefinition f = getFirstField(); f != null; f = f.getNextField()) {
	    members.addElement(f);
	}
	FieldDefinition[] fields = new FieldDefinition[members.size()];
	members.copyInto(fields);
	return new Object[] { documentation, new Integer(modifiers), getName(),
			      superClass == null ? null : superClass.getName(), names, fields };
    }

    public SourceClass getOuterClass() { return outerClass; }
    public void setOuterClass(SourceClass outerClass) { this.outerClass = outerClass; }

    public void print(SourcePrintStream s) {
	if (isMetaObject()) {
	    super.print(s);
	    return;
	}
	// The doc comment takes its own lines, and the header starts on a new line at the current
	// indent.
	if (documentation != null) {
	    Documentation.printComment(s, "/** ", " * ", " */", documentation);
	    s.indent();
	}
	// The interface bit is masked off, so the word interface or class comes only from
	// isInterface().
	s.print(SourceField.modifierString(modifiers & ~M_INTERFACE)
		+ (isInterface() ? "interface " : "class ") + getName().getFlatName());
	// An interface prints no superclass, and its interfaces follow "extends" instead of
	// "implements".
	if (superClass != null && !isInterface()) {
	    s.print(" extends " + superClass.getName());
	}
	if (interfaces != null && interfaces.length > 0) {
	    s.print(isInterface() ? " extends " : " implements ");
	    for (int i = 0; i < interfaces.length; i++) {
		s.print((i > 0 ? ", " : "") + interfaces[i].getName());
	    }
	}
	s.print(" ");
	printBody(s);
    }

    /** Prints the members in braces, one step further in. */
    public void printBody(SourcePrintStream s) {
	s.print("{");
	s.shift(1);
	for (FieldDefinition f = getFirstField(); f != null; f = f.getNextField()) {
	    s.indent();
	    f.print(s);
	}
	// Shifting back before the last indent puts the closing brace at the declaration's indent.
	s.shift(-1);
	s.indent();
	s.print("}");
    }
}
