package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * Helpers of the method-body translation: constant pool answers for an instruction flow, the
 * C names of locals and stack temps, padding, and error reports.
 */
class Utilities {

    /** Reports a fault in the byte code; the translation goes on. */
    static void error(String msg) {
	System.out.println("-- jvmc error: " + msg);
    }

    static String padLeft(String s, int n, char c) {
	StringBuffer b = new StringBuffer();
	for (int i = s.length(); i < n; i++) b.append(c);
	return b.append(s).toString();
    }

    static String padRight(String s, int n, char c) {
	StringBuffer b = new StringBuffer(s);
	for (int i = s.length(); i < n; i++) b.append(c);
	return b.toString();
    }

    /*
     * ********************* constant pool *******************
     */

    static Environment getEnv(InstructionFlow flow) {
	return flow.getConfiguration().getTranslationEnvironment();
    }

    /** The value of a loadable constant (see BinaryConstantPool.getValue), or null. */
    static Object getConstant(InstructionFlow flow, int k) {
	try {
	    return flow.getBinaryConstantPool().getValue(getEnv(flow), k);
	} catch (RuntimeException e) {
	    error("no constant at " + k + ": " + e);
	    return null;
	}
    }

    /** The type of the member (field or method) that entry index refers to. */
    static Type getFieldType(InstructionFlow flow, int index, boolean isStatic) {
	return flow.getBinaryConstantPool().getType(index);
    }

    /** The slots a call of the method at index pops: its arguments and, unless static, the receiver. */
    static int methodPopArgs(InstructionFlow flow, int index, boolean isStatic) {
	Type[] args = getFieldType(flow, index, isStatic).getArgumentTypes();
	int n = isStatic ? 0 : 1;
	for (int i = 0; i < args.length; i++) n += args[i].stackSize();
	return n;
    }

    /** The stack type of the value the method at index returns. */
    static String MethodReturnValue(InstructionFlow flow, int index) {
	return JVMStackLocation.javaTypeToStackTypeString(
	    getFieldType(flow, index, false).getReturnType());
    }

    /** The macro that calls the static method at index. */
    static Identifier fieldCPPMacroName(InstructionFlow flow, int index) {
	return flow.getMethodCallInfo().add(flow, "static", index);
    }

    static Identifier methodCallVirtual(InstructionFlow flow, int index) {
	return flow.getMethodCallInfo().add(flow, "virtual", index);
    }

    static Identifier methodCallSpecial(InstructionFlow flow, int index) {
	return flow.getMethodCallInfo().add(flow, "special", index);
    }

    static Identifier methodCallInterface(InstructionFlow flow, int index) {
	return flow.getMethodCallInfo().add(flow, "interface", index);
    }

    /*
     * ********************* C names *******************
     */

    /** The C variable of local slot index holding a value of stack type c, e.g. li1, la0, ld2. */
    static String VariableName(char c, int index, InstructionFlow flow) {
	String name = "l" + c + index;
	flow.getTemps().collectTemp(name, c, index);
	return name;
    }

    /** The C parameter that holds the argument of type t in local slot slot at entry. */
    public static String parameterName(Type t, int slot) {
	return "l" + stackChar(t) + slot;
    }

    /** The C temp of stack slot i holding a value of stack type c, e.g. ti0, ta1, tl2. */
    static String temp(char c, int i) {
	return "t" + c + i;
    }

    /** The type character of t on the stack: i, l, f, d or a. */
    static char stackChar(Type t) {
	String s = JVMStackLocation.javaTypeToStackTypeString(t);
	return s.charAt(s.length() - 1);
    }
}
