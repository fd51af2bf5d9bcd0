package oracle.aurora.ncomp.java;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A Java type, one object per signature: primitives, classes ("Lp/C;"), arrays ("[I") and
 * methods ("(IJ)V").
 */
public class Type implements Constants {
    private static Hashtable typeHash = new Hashtable();

    protected int typeCode;
    protected String typeSig;
    /* set for class, array and method types */
    private Identifier className;
    private Type elementType;
    private Type returnType;
    private Type[] argumentTypes;

    protected Type(int typeCode, String typeSig) {
	this.typeCode = typeCode;
	this.typeSig = typeSig;
	typeHash.put(typeSig, this);
    }

    public static final Type tBoolean = new Type(TC_BOOLEAN, "Z");
    public static final Type tByte = new Type(TC_BYTE, "B");
    public static final Type tChar = new Type(TC_CHAR, "C");
    public static final Type tShort = new Type(TC_SHORT, "S");
    public static final Type tInt = new Type(TC_INT, "I");
    public static final Type tLong = new Type(TC_LONG, "J");
    public static final Type tFloat = new Type(TC_FLOAT, "F");
    public static final Type tDouble = new Type(TC_DOUBLE, "D");
    public static final Type tVoid = new Type(TC_VOID, "V");
    public static final Type tNull = new Type(TC_NULL, "*");
    public static final Type tError = new Type(TC_ERROR, "?");
    public static final Type tObject = tType("Ljava/lang/Object;");
    public static final Type tString = tType("Ljava/lang/String;");

    /**
     * The class type of a name as source writes it ("p.q.C"). Its signature keeps the dots,
     * so it prints in full even where class types are abbreviated; class files give
     * signatures with slashes.
     */
    public static synchronized Type tClass(Identifier className) {
	if (!className.isMetaObject()) {
	    return tType("L" + className + ";");
	}
	Type t = (Type) typeHash.get("L" + className + ";");
	if (t == null) {	// a build parameter's name is kept, not looked up by its label
	    t = new Type(TC_CLASS, "L" + className + ";");
	    t.className = className;
	}
	return t;
    }

    public static synchronized Type tArray(Type elementType) {
	return tType("[" + elementType.typeSig);
    }

    public static synchronized Type tMethod(Type returnType, Type[] argumentTypes) {
	StringBuffer sb = new StringBuffer("(");
	for (int i = 0; i < argumentTypes.length; i++) {
	    sb.append(argumentTypes[i].typeSig);
	}
	String sig = sb.append(')').append(returnType.typeSig).toString();
	Type t = (Type) typeHash.get(sig);
	if (t == null) {
	    t = new Type(TC_METHOD, sig);
	    t.returnType = returnType;
	    t.argumentTypes = (Type[]) argumentTypes.clone();
	}
	return t;
    }

    public static Type tMethod(Type returnType) {
	return tMethod(returnType, new Type[0]);
    }

    /** The type of a signature; the signature must be well formed. */
    public static synchronized Type tType(String sig) {
	Type t = (Type) typeHash.get(sig);
	if (t != null) {
	    return t;
	}
	switch (sig.charAt(0)) {
	case 'L':
	    t = new Type(TC_CLASS, sig);
	    t.className = Identifier.lookup(sig.substring(1, sig.length() - 1).replace('/', '.'));
	    return t;
	case '[':
	    t = new Type(TC_ARRAY, sig);
	    t.elementType = tType(sig.substring(1));
	    return t;
	case '(':
	    Vector args = new Vector();
	    int i = 1;
	    while (sig.charAt(i) != ')') {
		int end = signatureEnd(sig, i);
		args.addElement(tType(sig.substring(i, end)));
		i = end;
	    }
	    t = new Type(TC_METHOD, sig);
	    t.argumentTypes = new Type[args.size()];
	    args.copyInto(t.argumentTypes);
	    t.returnType = tType(sig.substring(i + 1));
	    return t;
	}
	throw new CompilerError("invalid type signature: " + sig);
    }

    /** Where the field signature that begins at start ends. */
    private static int signatureEnd(String sig, int start) {
	while (sig.charAt(start) == '[') {
	    start++;
	}
	return sig.charAt(start) == 'L' ? sig.indexOf(';', start) + 1 : start + 1;
    }

    public int getTypeCode() { return typeCode; }
    public String getTypeSignature() { return typeSig; }
    public Identifier getClassName() { return className; }
    public Type getElementType() { return elementType; }
    public Type getReturnType() { return returnType; }
    public Type[] getArgumentTypes() { return argumentTypes; }

    public boolean isType(int tc) { return typeCode == tc; }
    public boolean isPrimitive() { return typeCode <= TC_DOUBLE || typeCode == TC_VOID; }
    public boolean isClassType() { return typeCode == TC_CLASS; }
    public boolean isArrayType() { return typeCode == TC_ARRAY; }
    public boolean isMethodType() { return typeCode == TC_METHOD; }

    /** The words a value of this type takes on the JVM stack: 0 for void, 2 for long and double. */
    public int stackSize() {
	switch (typeCode) {
	case TC_VOID:
	case TC_METHOD:
	case TC_ERROR:
	    return 0;
	case TC_LONG:
	case TC_DOUBLE:
	    return 2;
	}
	return 1;
    }

    private static final String[] primitiveNames = {
	"boolean", "byte", "char", "short", "int", "long", "float", "double", "null", null, null,
	"void", null, "<error>"
    };

    /**
     * The type as it is written in source, followed by prefix (a declarator) when it is not
     * empty. With abbrev a class type is written by the last component of its signature
     * ("Lp/q/C;" gives "C"); without, by its full name. With ret a method type is written as
     * its return type, else as "ret (args)".
     */
    public String typeString(String prefix, boolean abbrev, boolean ret) {
	String s;
	switch (typeCode) {
	case TC_CLASS:
	    if (abbrev) {
		s = typeSig.substring(Math.max(typeSig.lastIndexOf('/'), 0) + 1, typeSig.length() - 1);
	    } else {
		s = className.toString().replace('$', '.');
	    }
	    break;
	case TC_ARRAY:
	    s = elementType.typeString("", abbrev, ret) + "[]";
	    break;
	case TC_METHOD:
	    if (ret) {
		return returnType.typeString(prefix, abbrev, ret);
	    }
	    StringBuffer sb = new StringBuffer(returnType.typeString(prefix, abbrev, ret)).append('(');
	    for (int i = 0; i < argumentTypes.length; i++) {
		sb.append(i > 0 ? ", " : "").append(argumentTypes[i].typeString("", abbrev, ret));
	    }
	    return sb.append(')').toString();
	default:
	    s = primitiveNames[typeCode];
	}
	return prefix.length() == 0 ? s : s + " " + prefix;
    }

    /** Whether a part of this type stands for a value computed elsewhere (a build parameter). */
    public boolean isMetaObject() {
	for (int i = 0; argumentTypes != null && i < argumentTypes.length; i++) {
	    if (argumentTypes[i].isMetaObject()) {
		return true;
	    }
	}
	return className != null && className.isMetaObject()
	    || elementType != null && elementType.isMetaObject()
	    || returnType != null && returnType.isMetaObject();
    }

    /**
     * The expression that yields this type: Type.tType("sig"), or, when a part is a meta
     * object, Type.tClass, tArray or tMethod of its parts' constructors.
     */
    public Expression constructor() {
	String m = "tType";
	Object[] parts = { typeSig };
	if (isMetaObject()) {
	    m = className != null ? "tClass" : elementType != null ? "tArray" : "tMethod";
	    parts = className != null ? new Object[] { className }
		: elementType != null ? new Object[] { elementType }
		: new Object[] { returnType, argumentTypes };
	}
	Expression[] args = new Expression[parts.length];
	for (int i = 0; i < parts.length; i++) {
	    args[i] = Syntax.reify(parts[i]);
	}
	return new MethodExpression(0,
	    new IdentifierExpression(0, Identifier.lookup("oracle.aurora.ncomp.java.Type")),
	    Identifier.lookup(m), args);
    }

    public String toString() {
	return typeString("", false, false);
    }
}
