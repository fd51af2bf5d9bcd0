package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * Translates a native method into a call of its implementation: for a native of the system
 * (SystemNativeMethodInfo), the runtime's C function or macro, given the context, the receiver
 * unless static, and the arguments; for any other, the JNI function (Java_...), given the JNI
 * environment, the receiver or the class, and the arguments, and declared in the class's header.
 */
public class BinaryNativeMethodTranslator extends JavaMethodTranslator {

    BinaryNativeMethodTranslator(TranslatedMethod tm) {
	super(tm);
    }

    private static Hashtable systemNatives = null;

    /** The C name of a system native ("java.lang.Object", "hashCode", "()I"), or null. */
    static String systemNativeName(String className, String name, String signature) {
	if (systemNatives == null) {
	    Hashtable h = new Hashtable();
	    for (int i = 0; i < SystemNativeMethodInfo.javaNames.length; i++)
		h.put(SystemNativeMethodInfo.javaNames[i] + SystemNativeMethodInfo.javaSignatures[i],
		      SystemNativeMethodInfo.cNames[i]);
	    systemNatives = h;
	}
	return (String) systemNatives.get(className + "." + name + signature);
    }

    /** Whether the method is a system native that the runtime implements as a macro. */
    static boolean isSystemMacro(Identifier className, Identifier name, Type type) {
	String c = systemNativeName(className.toString(), name.toString(), type.getTypeSignature());
	for (int i = 0; c != null && i < SystemNativeMethodInfo.macroNames.length; i++)
	    if (SystemNativeMethodInfo.macroNames[i].equals(c)) return true;
	return false;
    }

    protected Statement makeBody() {
	FieldDefinition m = getMethod();
	Translator t = getTranslator();
	String c = systemNativeName(m.getClassDefinition().getName().toString(), m.getName().toString(),
				    m.getType().getTypeSignature());
	ExpressionStack args = new ExpressionStack(4);
	Identifier f;
	Identifier[] names = getParameterNames();
	int first = 0;
	if (c != null) {
	    f = Identifier.lookup(c);
	    args.push(new IdentifierExpression(0, CallingConventions.contextName));
	} else {
	    f = t.getNameMapper().jniFunction(m);
	    Expression[] ctx = { new IdentifierExpression(0, CallingConventions.contextName) };
	    args.push(new MethodExpression(0, null, JTCRuntime.make("JNI_ENV"), ctx));
	    if (m.isStatic()) {
		args.push(new MethodExpression(0, null, JTCRuntime.make("JNI_CLASS"), ctx));
	    } else {
		args.push(new IdentifierExpression(0, names[0]));
		first = 1;
	    }
	    declareJNIFunction(f);
	}
	for (int i = first; i < names.length; i++) args.push(new IdentifierExpression(0, names[i]));
	Expression call = new MethodExpression(0, null, f, args.toArray());
	Statement s = m.getType().getReturnType().stackSize() == 0
	    ? (Statement) new ExpressionStatement(0, call) : new ReturnStatement(0, call);
	return new CompoundStatement(0, new Statement[] { s });
    }

    /** Declares the JNI function in the class's header: RET f(jni env, receiver or class, args). */
    private void declareJNIFunction(Identifier f) {
	FieldDefinition m = getMethod();
	Translator t = getTranslator();
	Type[] args = t.typesToTargetTypes(m.getType().getArgumentTypes());
	Type[] ts = new Type[args.length + 2];
	ts[0] = RuntimeType.jni_environment;
	ts[1] = RuntimeType.object;
	System.arraycopy(args, 0, ts, 2, args.length);
	Type ft = Type.tMethod(t.typeToTargetType(m.getType().getReturnType()), ts);
	getTranslatedMethod().getTranslatedClass()
	    .addExternal(new FunctionDefinition(0, null, 0, ft, f, null, null));
    }
}
