package oracle.aurora.ncomp.jvmc;

public class JVMFieldDescriptor implements OpcodeConstants
{
    // Given the first character of a JVM field descriptor
    //
    //	Descriptor Type		char sig
    //	------------------------------
    //	boolean			Z
    //	byte, char		BC
    //	short			S
    //	int			I
    //	long			J
    //	float			F
    //	double			D
    //	reference		L...; or [
    //	void			V
    //
    // return a CFC type qualifier.

    static String toValueType (char signatureChar) {
	String valueType = null;
	switch (signatureChar) {
	    case 'J':			// (long)Long
		// Long and double take the "x" forms, unlike the one-word types.
		valueType = "xl";
		break;
	    case 'D':			// (double)Double
		valueType = "xd";
		break;
	    case '[':			// [aContainer;
	    case 'L':			// LjavaContainer;
		valueType = "a";
		break;
	    case 'C':			// unicode
	    case 'S':			// short
	    case 'B':			// 2's comp
	    case 'Z':			// Boolean (1's comp.)
	    case 'I':			// int
		valueType = "i";
		break;
	    case 'F':			// (float)
		valueType = "f";
		break;
	    case 'V':			// Void
		// Void maps to the empty string.
		valueType = "";
		break;
	    default:
		System.out.println("-- toValueType: probably bad sig: " + signatureChar);
		// An unknown character is logged and then treated as a reference.
		valueType = "a";
		break;
	}
	return valueType;
    }

    public static String toValueType (String signature) {
	// Only the first character is read. For example, "[I" and "Ljava/lang/String;" both give "a",
	// and an empty string throws.
	return toValueType(signature.charAt(0));
    }
}
