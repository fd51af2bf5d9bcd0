package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Type;

/**
 * The C types that stand for Java types in translated code: eosb1, eosb2, eosb4, eosb8 (signed
 * integers), eoub1 (boolean), eoub2 (char), eofloat, eodouble, and jtc_object for references.
 * The wide translation passes the small integer types as eosb4, the way the JVM stack holds them.
 */
public class EoType implements Constants {

    static Type make(String name) {
	return Type.tType("Loracle/aurora/ncomp/jvmc/" + name + ";");
    }

    public static Type sb1 = make("eosb1");
    public static Type sb2 = make("eosb2");
    public static Type sb4 = make("eosb4");
    public static Type sb8 = make("eosb8");
    public static Type ub1 = make("eoub1");
    public static Type ub2 = make("eoub2");
    public static Type eoFloat = make("eofloat");
    public static Type eoDouble = make("eodouble");

    /** The C type of a Java type; void stays void and every reference is jtc_object. */
    public static Type type(Type t) {
	switch (t.getTypeCode()) {
	case TC_BOOLEAN: return ub1;
	case TC_BYTE: return sb1;
	case TC_CHAR: return ub2;
	case TC_SHORT: return sb2;
	case TC_INT: return sb4;
	case TC_LONG: return sb8;
	case TC_FLOAT: return eoFloat;
	case TC_DOUBLE: return eoDouble;
	case TC_VOID: return t;
	}
	return RuntimeType.object;
    }

    /** Like type, but boolean, byte, char and short become eosb4. */
    public static Type typeWide(Type t) {
	return t.getTypeCode() <= TC_SHORT ? sb4 : type(t);
    }

    /** The letter of a type in runtime names: V, I (int and smaller), J, F, D or A (references). */
    public static String suffix(Type t) {
	switch (t.getTypeCode()) {
	case TC_VOID: return "V";
	case TC_LONG: return "J";
	case TC_FLOAT: return "F";
	case TC_DOUBLE: return "D";
	}
	return t.getTypeCode() <= TC_INT ? "I" : "A";
    }

    public static Type[] types(Type[] ts) {
	Type[] r = new Type[ts.length];
	for (int i = 0; i < ts.length; i++) r[i] = type(ts[i]);
	return r;
    }

    public static Type[] typesWide(Type[] ts) {
	Type[] r = new Type[ts.length];
	for (int i = 0; i < ts.length; i++) r[i] = typeWide(ts[i]);
	return r;
    }
}
