/*
 * Holds compiler Type handles for runtime-library types. Each handle is built by adding the
 * product prefix to a short name and wrapping it as an object type under translator/rtl/types.
 * Code generation can then refer to the runtime's structures as ordinary class types.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

final
class RuntimeType implements Constants {
    public static String prefixSeparator = "_";    
    /**
     * Must stay above the Type fields below, because static fields initialize in textual order and
     * make() would otherwise read null here.
     */
    public static String productPrefix = new String("jtc" + prefixSeparator);
    static Type make(String name) {
        // For example, make("object") yields Ltranslator/rtl/types/jtc_object; with the prefix
        // values above.
        return Type.tType("Ltranslator/rtl/types/" + productPrefix + name + ";");
    }
    static Type make(Identifier name) {
        return make(name.toString());
    }
    public static Type object = make("object");
    public static Type context = make("context");
    public static Type tClass = make("class");
    public static Type clint = make("clint");
    public static Type frame = make("frame");
    public static Type method = make("method");
    public static Type cpool = make("cpool");
    public static Type environment = make("environment");
    /**
     * The full name is passed here, so the prefix is added again, giving jtc_jtc_jni_env.
     */
    public static Type jni_environment = make("jtc_jni_env");
    public static Type fptr_jtc_object = make("fptr_jtc_object");
    public static Type fptr_eosb1 = make("fptr_eosb1");
    public static Type fptr_eosb2 = make("fptr_eosb2");
    public static Type fptr_eosb4 = make("fptr_eosb4");
    public static Type fptr_eosb8 = make("fptr_eosb8");
    public static Type fptr_eodouble = make("fptr_eodouble");
    public static Type fptr_eofloat = make("fptr_eofloat");
    /**
     * Unlike make, this builds an Identifier from the fixed jtc_fptr_ text plus the type's string
     * form; it does not use productPrefix.
     */
    public static Identifier toFunctionPointerTypeName(Type type) {
	return Identifier.lookup("jtc_fptr_" + type.typeString("", true, true));
    }
    public static Type ub2 = make("ub2");
}
