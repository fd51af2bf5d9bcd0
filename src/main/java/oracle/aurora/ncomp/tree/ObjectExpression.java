package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A value the flow analysis knows of: value is the object that stands for it (null when it
 * may be any value). It prints as a comment that describes it, followed by the default value
 * of its type, so that the text stays an expression.
 */
public class ObjectExpression extends Expression {
    private static final String[] defaults = {
	"false", "0", "'\\0'", "0", "0", "0L", "0.0f", "0.0"
    };

    public ObjectExpression(int where, Type type, Object value) {
	this(OBJECTVAL, where, type, value);
    }

    protected ObjectExpression(int op, int where, Type type, Object value) {
	super(op, where);
	this.type = type;
	this.value = value;
    }

    public Object[] getParts() {
	return new Object[] { type, value };
    }

    /** What the comment says of the value. */
    protected String describe() {
	return value == null ? "any" : value.toString();
    }

    public void print(SourcePrintStream s) {
	s.print("/* " + (type == null ? "" : type + " ")
		+ describe().replace("*/", "* /") + " */ ");
	s.print(type != null && type.getTypeCode() <= TC_DOUBLE
		? defaults[type.getTypeCode()] : "null");
    }
}
