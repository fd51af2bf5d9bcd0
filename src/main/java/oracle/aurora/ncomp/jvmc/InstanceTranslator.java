package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Lays out the instances of a class as a C struct: the object header, then the instance fields
 * of its super classes and its own, the root's first, each named by its class and name. The
 * layout type is a pointer to the struct, and for every field name the class sees, an accessor
 * getJVM_&lt;class&gt;_FIELD_&lt;name&gt;(o) gives the field of the instance o as an lvalue.
 */
class InstanceTranslator {

    InstanceTranslator() {
    }

    InstanceTranslator cloneNewInstanceTranslator() {
	return new InstanceTranslator();
    }

    /** The type of the header every instance begins with. */
    protected Type headerType() {
	return RuntimeType.make("object_header");
    }

    /** The C type of a field in the layout. */
    protected Type memberType(Type t, Translator g) {
	return EoType.type(t);
    }

    /** The members in layout order; here the order of the fields. */
    protected Vector order(Vector fields) {
	return fields;
    }

    static Identifier accessorName(Identifier className, Identifier field) {
	return Identifier.lookup("getJVM_" + JavaName.toCPP(className.toString()) + "_FIELD_"
				 + JavaName.toCPP(field.toString()));
    }

    static Identifier memberName(FieldDefinition f) {
	return Identifier.lookup(NameMapper.cpp(f.getClassDefinition()) + "_"
				 + JavaName.toCPP(f.getName().toString()));
    }

    /** The super class's definition, or null for the root or one that cannot be found. */
    static ClassDefinition superClass(ClassDefinition c, Translator g) {
	ClassDeclaration s = c.getSuperClass();
	try {
	    return s == null ? null : s.getClassDefinition(g.getEnv());
	} catch (ClassNotFound e) {
	    return null;
	}
    }

    /** The instance fields of c and its super classes, the root's first. */
    static Vector instanceFields(ClassDefinition c, Translator g) {
	Vector v = new Vector();
	for (ClassDefinition d = c; d != null; d = superClass(d, g)) {
	    int at = 0;
	    for (FieldDefinition f = d.getFirstField(); f != null; f = f.getNextField())
		if (f.isVariable() && !f.isStatic()) v.insertElementAt(f, at++);
	}
	return v;
    }

    /** The instance field the name means in c: its own or the nearest super class's. */
    static FieldDefinition instanceField(ClassDefinition c, Identifier name, Translator g) {
	for (ClassDefinition d = c; d != null; d = superClass(d, g))
	    for (FieldDefinition f = d.getFirstField(); f != null; f = f.getNextField())
		if (f.getName() == name && f.isVariable())
		    return f.isStatic() ? null : f;
	return null;
    }

    /** The layout and the accessors of the class's instances. */
    Syntax translate(TranslatedClass tc, Translator g) {
	ClassDefinition c = tc.getClassDefinition();
	Identifier layout = g.getNameMapper().classLayout(c);
	Vector fields = order(instanceFields(c, g));
	StringBuffer b = new StringBuffer("typedef struct " + layout + "_s {\n    ");
	b.append(headerType().typeString("jtc_header", true, false)).append(";");
	for (int i = 0; i < fields.size(); i++) {
	    FieldDefinition f = (FieldDefinition) fields.elementAt(i);
	    b.append("\n    ").append(memberType(f.getType(), g).typeString(memberName(f).toString(), true, false)).append(";");
	}
	b.append("\n} *").append(layout).append(";");
	Splicer s = new Splicer("instance layout of " + c).add(CHeaderFile.line(b.toString()));
	Hashtable done = new Hashtable();
	for (int i = fields.size() - 1; i >= 0; i--) {
	    Identifier name = ((FieldDefinition) fields.elementAt(i)).getName();
	    if (done.put(name, name) != null) continue;
	    FieldDefinition f = instanceField(c, name, g);
	    if (f == null) continue; // a static field hides it
	    Identifier o = Identifier.lookup("o");
	    Syntax access = new FieldExpression(0, new ArrayAccessExpression(0,
		new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, layout),
							 new IdentifierExpression(0, o))),
		new IntExpression(0, 0)), memberName(f));
	    s.add(g.makePoundDefineMacro(null, accessorName(c.getName(), name), new Identifier[] { o }, access));
	}
	return s;
    }
}
