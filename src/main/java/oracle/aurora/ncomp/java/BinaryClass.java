package oracle.aurora.ncomp.java;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class read from a class file: its constant pool, attributes and the classes it depends on.
 */
public class BinaryClass extends ClassDefinition {
    protected BinaryConstantPool cpool;
    protected BinaryAttribute atts;
    protected Vector dependencies;

    /** dependencies: the declarations of the classes it names; the class itself is dropped. */
    public BinaryClass(String source, ClassDeclaration declaration, int modifiers,
		       ClassDeclaration superClass, ClassDeclaration[] interfaces,
		       Vector dependencies) {
	super(source, 0, declaration, modifiers, superClass, interfaces);
	this.dependencies = dependencies;
	dependencies.removeElement(declaration);
    }

    public BinaryConstantPool getConstants() { return cpool; }
    public void setConstants(BinaryConstantPool cpool) { this.cpool = cpool; }
    public BinaryAttribute getAttributes() { return atts; }
    public void setAttributes(BinaryAttribute atts) { this.atts = atts; }

    /** The data of the class attribute of the given name, or null. */
    public byte[] getAttribute(Identifier name) {
	return BinaryAttribute.getData(atts, name);
    }

    public void addDependency(ClassDeclaration c) {
	if (c != null && c != declaration && !dependencies.contains(c)) {
	    dependencies.addElement(c);
	}
    }

    /** The declarations of the classes this class names. */
    public Enumeration getDependencies() {
	return dependencies.elements();
    }

    public void addField(BinaryField f) {
	addMember(f);
    }

    protected FieldDefinition newAbstractMethod(FieldDefinition m) {
	return new BinaryField(this, m.getModifiers(), m.getType(), m.getName(), null);
    }
}
