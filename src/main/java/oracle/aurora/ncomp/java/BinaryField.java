package oracle.aurora.ncomp.java;

/**
 * A field or method read from a class file, with its attributes (e.g. Code, when the class
 * was loaded with BinaryAttribute.ATT_CODE).
 */
public class BinaryField extends FieldDefinition {
    protected BinaryAttribute atts;

    public BinaryField(BinaryClass clazz, int modifiers, Type type, Identifier name,
		       BinaryAttribute atts) {
	super(0, clazz, modifiers, type, name, null, null);
	this.atts = atts;
    }

    public BinaryAttribute getAttributes() { return atts; }

    /** The data of the attribute of the given name, or null. */
    public byte[] getAttribute(Identifier name) {
	return BinaryAttribute.getData(atts, name);
    }
}
