package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;

/**
 * Maps between Java types and the stack-type strings of the flow ("i", "f", "a", "xl", "xd",
 * "" for void, "." for a slot of any kind, "?" for a conflict).
 */
class JVMStackLocation implements JVMTypeDomainConstants {

    static String javaTypeToStackTypeString(Type t) {
	if (t == Type.tNull) return tdAny;
	if (t == Type.tError) return tdConflict;
	return JVMFieldDescriptor.toValueType(t.getTypeSignature());
    }

    /** A representative Java type of a stack-type string; "l" and "d" name the long forms too. */
    static Type stackTypeToJavaType(String s) {
	if (s.equals(tdInt)) return Type.tInt;
	if (s.equals(tdFloat)) return Type.tFloat;
	if (s.equals(tdReference)) return Type.tObject;
	if (s.equals(tdLong) || s.equals("l")) return Type.tLong;
	if (s.equals(tdDouble) || s.equals("d")) return Type.tDouble;
	if (s.equals(tdVoid)) return Type.tVoid;
	if (s.equals(tdAny)) return Type.tNull;
	return Type.tError;
    }
}
