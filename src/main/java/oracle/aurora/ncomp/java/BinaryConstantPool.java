package oracle.aurora.ncomp.java;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The constant pool of a class file. Entry 0 and the slot after a long or double are unused.
 * The answers follow references: the identifier, type or declaration of a member reference
 * are those of its class, name and descriptor.
 */
public class BinaryConstantPool implements Constants {
    public static final int CONSTANT_UTF8 = 1;
    public static final int CONSTANT_INTEGER = 3;
    public static final int CONSTANT_FLOAT = 4;
    public static final int CONSTANT_LONG = 5;
    public static final int CONSTANT_DOUBLE = 6;
    public static final int CONSTANT_CLASS = 7;
    public static final int CONSTANT_STRING = 8;
    public static final int CONSTANT_FIELD = 9;
    public static final int CONSTANT_METHOD = 10;
    public static final int CONSTANT_INTERFACEMETHOD = 11;
    public static final int CONSTANT_NAMEANDTYPE = 12;
    public static final int CONSTANT_METHODHANDLE = 15;
    public static final int CONSTANT_METHODTYPE = 16;
    public static final int CONSTANT_DYNAMIC = 17;
    public static final int CONSTANT_INVOKEDYNAMIC = 18;
    public static final int CONSTANT_MODULE = 19;
    public static final int CONSTANT_PACKAGE = 20;

    private byte[] tags;
    /* Utf8: String; numbers: their wrapper; the others: the first index (the kind of a
       method handle, the bootstrap method of a dynamic constant) */
    private Object[] values;
    /* the second index: name-and-type, descriptor, or referenced member */
    private int[] seconds;

    public BinaryConstantPool(DataInputStream in) throws IOException {
	int n = in.readUnsignedShort();
	tags = new byte[n];
	values = new Object[n];
	seconds = new int[n];
	for (int i = 1; i < n; i++) {
	    int tag = tags[i] = in.readByte();
	    switch (tag) {
	    case CONSTANT_UTF8:
		values[i] = in.readUTF();
		break;
	    case CONSTANT_INTEGER:
		values[i] = new Integer(in.readInt());
		break;
	    case CONSTANT_FLOAT:
		values[i] = new Float(in.readFloat());
		break;
	    case CONSTANT_LONG:
		values[i++] = new Long(in.readLong());
		break;
	    case CONSTANT_DOUBLE:
		values[i++] = new Double(in.readDouble());
		break;
	    case CONSTANT_CLASS:
	    case CONSTANT_STRING:
	    case CONSTANT_METHODTYPE:
	    case CONSTANT_MODULE:
	    case CONSTANT_PACKAGE:
		values[i] = new Integer(in.readUnsignedShort());
		break;
	    case CONSTANT_METHODHANDLE:
		values[i] = new Integer(in.readUnsignedByte());
		seconds[i] = in.readUnsignedShort();
		break;
	    case CONSTANT_FIELD:
	    case CONSTANT_METHOD:
	    case CONSTANT_INTERFACEMETHOD:
	    case CONSTANT_NAMEANDTYPE:
	    case CONSTANT_DYNAMIC:
	    case CONSTANT_INVOKEDYNAMIC:
		values[i] = new Integer(in.readUnsignedShort());
		seconds[i] = in.readUnsignedShort();
		break;
	    default:
		throw new ClassFormatError("invalid constant tag: " + tag + " at " + i);
	    }
	}
    }

    /** The number of slots, entry 0 included. */
    public int size() { return tags.length; }

    /** The tag of entry n; 0 for the unused slots. */
    public int getTag(int n) { return tags[n & 0xFFFF]; }

    /* the first index of entry n */
    private int index(int n) {
	return ((Integer) values[n & 0xFFFF]).intValue();
    }

    private CompilerError wrong(int n, String what) {
	return new CompilerError("constant " + (n & 0xFFFF) + " (tag " + getTag(n) + ") is no " + what);
    }

    /** The kind of a method handle (1 getfield .. 9 invokeinterface). */
    public int getReferenceKind(int n) {
	if (getTag(n) != CONSTANT_METHODHANDLE) {
	    throw wrong(n, "method handle");
	}
	return index(n);
    }

    /** The index of the bootstrap method of a dynamic or invokedynamic constant. */
    public int getBootstrapIndex(int n) {
	if (getTag(n) != CONSTANT_DYNAMIC && getTag(n) != CONSTANT_INVOKEDYNAMIC) {
	    throw wrong(n, "dynamic constant");
	}
	return index(n);
    }

    /**
     * The text of a Utf8 or String constant, or the name of a class (with slashes), module or
     * package constant.
     */
    public String getString(int n) {
	switch (getTag(n)) {
	case CONSTANT_UTF8:
	    return (String) values[n & 0xFFFF];
	case CONSTANT_STRING:
	case CONSTANT_CLASS:
	case CONSTANT_MODULE:
	case CONSTANT_PACKAGE:
	    return getString(index(n));
	}
	throw wrong(n, "string");
    }

    /**
     * A Utf8 constant as an identifier; a class, module or package by its name with dots; a
     * name-and-type, member reference, dynamic constant or method handle by the member's name.
     */
    public Identifier getIdentifier(int n) {
	switch (getTag(n)) {
	case CONSTANT_UTF8:
	    return Identifier.lookup(getString(n));
	case CONSTANT_CLASS:
	case CONSTANT_MODULE:
	case CONSTANT_PACKAGE:
	    return Identifier.lookup(getString(n).replace('/', '.'));
	case CONSTANT_NAMEANDTYPE:
	    return getIdentifier(index(n));
	case CONSTANT_FIELD:
	case CONSTANT_METHOD:
	case CONSTANT_INTERFACEMETHOD:
	case CONSTANT_DYNAMIC:
	case CONSTANT_INVOKEDYNAMIC:
	case CONSTANT_METHODHANDLE:
	    return getIdentifier(seconds[n & 0xFFFF]);
	}
	throw wrong(n, "name");
    }

    /**
     * A Utf8 or method type constant as the type of its descriptor; a class as its class or
     * array type; a name-and-type, member reference, dynamic constant or method handle by the
     * member's descriptor.
     */
    public Type getType(int n) {
	switch (getTag(n)) {
	case CONSTANT_UTF8:
	    return Type.tType(getString(n));
	case CONSTANT_CLASS:
	    String s = getString(n);
	    return Type.tType(s.startsWith("[") ? s : "L" + s + ";");
	case CONSTANT_METHODTYPE:
	    return getType(index(n));
	case CONSTANT_NAMEANDTYPE:
	    return getType(seconds[n & 0xFFFF]);
	case CONSTANT_FIELD:
	case CONSTANT_METHOD:
	case CONSTANT_INTERFACEMETHOD:
	case CONSTANT_DYNAMIC:
	case CONSTANT_INVOKEDYNAMIC:
	case CONSTANT_METHODHANDLE:
	    return getType(seconds[n & 0xFFFF]);
	}
	throw wrong(n, "type");
    }

    /**
     * The declaration of a class constant, or of the class of a member reference or method
     * handle; null for index 0 (the super class of java.lang.Object).
     */
    public ClassDeclaration getDeclaration(Environment env, int n) {
	switch (getTag(n)) {
	case 0:
	    if ((n & 0xFFFF) == 0) {
		return null;
	    }
	    break;
	case CONSTANT_CLASS:
	    return env.getClassDeclaration(getType(n));
	case CONSTANT_FIELD:
	case CONSTANT_METHOD:
	case CONSTANT_INTERFACEMETHOD:
	    return getDeclaration(env, index(n));
	case CONSTANT_METHODHANDLE:
	    return getDeclaration(env, seconds[n & 0xFFFF]);
	}
	throw wrong(n, "class");
    }

    /**
     * The value a loadable constant stands for: an Integer, Float, Long, Double or String, the
     * declaration of a class, or the type of a method type. Method handles and dynamic
     * constants have no value before run time: null.
     */
    public Object getValue(Environment env, int n) {
	switch (getTag(n)) {
	case CONSTANT_INTEGER:
	case CONSTANT_FLOAT:
	case CONSTANT_LONG:
	case CONSTANT_DOUBLE:
	    return values[n & 0xFFFF];
	case CONSTANT_STRING:
	    return getString(n);
	case CONSTANT_CLASS:
	    return getDeclaration(env, n);
	case CONSTANT_METHODTYPE:
	    return getType(n);
	case CONSTANT_METHODHANDLE:
	case CONSTANT_DYNAMIC:
	    return null;
	}
	throw wrong(n, "value");
    }

    /**
     * The classes the pool names, each once: every class constant, an array by its element
     * class (none for an array of primitives).
     */
    public Vector getDependencies(Environment env) {
	Vector deps = new Vector();
	for (int i = 1; i < tags.length; i++) {
	    if (tags[i] == CONSTANT_CLASS) {
		Type t = getType(i);
		while (t.isArrayType()) {
		    t = t.getElementType();
		}
		if (t.isClassType()) {
		    ClassDeclaration c = env.getClassDeclaration(t);
		    if (!deps.contains(c)) {
			deps.addElement(c);
		    }
		}
	    }
	}
	return deps;
    }
}
