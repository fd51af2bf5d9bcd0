package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The call sites of method bodies. A call site calls the macro of its kind and method with the
 * receiver (unless static), one argument per Java argument and, unless void, the lvalue that
 * receives the result: NAME(o, a1, ..., r), which the runtime's JTC_INVOKE&lt;KIND&gt;_&lt;T&gt;
 * carries out.
 */
class MethodCallInfo extends ReferenceInfo {

    private int nonLeaf = 0;

    MethodCallInfo() {
    }

    int totalCount() { return count; }

    /** The call sites that may run Java code: all but the calls of runtime macros. */
    int getNonLeafCallSiteCount() { return nonLeaf; }

    void add(MethodCallInfo m) {
	addAll(m);
	nonLeaf += m.nonLeaf;
    }

    /**
     * Records a call site of the method at cpIndex of the flow's constant pool, kind "virtual",
     * "special", "static" or "interface", and returns the macro it calls.
     */
    Identifier add(InstructionFlow flow, String kind, int cpIndex) {
	Translator t = flow.getTranslator();
	BinaryConstantPool cp = flow.getBinaryConstantPool();
	Identifier c = cp.getDeclaration(t.getEnv(), cpIndex).getName();
	Identifier name = cp.getIdentifier(cpIndex);
	Type type = cp.getType(cpIndex);
	count++;
	if (!BinaryNativeMethodTranslator.isSystemMacro(c, name, type)) nonLeaf++;
	Identifier macro = t.getNameMapper().referenceMacro(kind, c, name, type);
	if (isDefined(macro)) return macro;

	String text = c + "." + name + type.getTypeSignature();
	Vector params = new Vector();
	Vector args = new Vector();
	args.addElement(id(CallingConventions.contextName.toString()));
	args.addElement(Syntax.make(t.getConstantIndex(text, cpIndex)));
	if (!kind.equals("static")) params.addElement("o");
	for (int i = 1; i <= type.getArgumentTypes().length; i++) params.addElement("a" + i);
	for (int i = 0; i < params.size(); i++) args.addElement(id((String) params.elementAt(i)));
	Type ret = type.getReturnType();
	Expression body = call(JTCRuntime.make("INVOKE" + kind.toUpperCase() + "_" + EoType.suffix(ret)), args);
	if (ret.stackSize() > 0) {
	    params.addElement("r");
	    body = new AssignExpression(0, id("r"), body);
	}
	return define(macro, t.makePoundDefineMacro(text, macro, identifiers(params), body));
    }
}
