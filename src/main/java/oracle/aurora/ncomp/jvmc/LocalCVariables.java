package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

/**
 * The C variables of a translated method: the temps and locals its body names, and what the
 * body needs set up first (caches, checks, frames, shared constants), recorded while the body
 * is generated and declared at the top of the function.
 */
public class LocalCVariables {

    private Vector names = new Vector();
    private Hashtable types = new Hashtable();	// name -> Character (stack type)

    private boolean methodExecutionCache, checkStackOverflow, fieldAccessCache,
	frameStackForms, longConstant0, longConstant1, rememberCatchFrame;

    public LocalCVariables() {
    }

    /** Records the variable name of stack type c, for slot index. */
    void collectTemp(String name, char c, int index) {
	if (types.get(name) == null) {
	    names.addElement(name);
	    types.put(name, new Character(c));
	}
    }

    void needMethodExecutionCache(boolean b) { methodExecutionCache = b; }
    void needCheckStackOverflow(boolean b) { checkStackOverflow = b; }
    void needFieldAccessCache(boolean b) { fieldAccessCache = b; }
    void needFrameStackForms(boolean b) { frameStackForms = b; }
    void needLongConstant0(boolean b) { longConstant0 = b; }
    void needLongConstant1(boolean b) { longConstant1 = b; }
    void needRememberCatchFrame(boolean b) { rememberCatchFrame = b; }

    /**
     * The declarations of the recorded variables, one per C type (the method's parameters
     * excepted), then the set-up statements the needs ask for.
     */
    Statement[] makeDeclarations(InstructionFlow flow) {
	StatementStack s = new StatementStack(8);
	Hashtable params = parameters(flow.getMethod().getMethod());
	String kinds = "ilfda";
	for (int k = 0; k < kinds.length(); k++) {
	    char c = kinds.charAt(k);
	    Vector v = new Vector();
	    for (int i = 0; i < names.size(); i++) {
		String n = (String) names.elementAt(i);
		if (((Character) types.get(n)).charValue() == c && params.get(n) == null)
		    v.addElement(new IdentifierExpression(0, Identifier.lookup(n)));
	    }
	    if (c == 'l') {
		if (longConstant0) v.addElement(name("JVCONST_LONG_0"));
		if (longConstant1) v.addElement(name("JVCONST_LONG_1"));
	    }
	    if (v.size() > 0) {
		Expression[] a = new Expression[v.size()];
		v.copyInto(a);
		Type t = JVMStackLocation.stackTypeToJavaType(String.valueOf(c));
		s.push(new DeclarationStatement(0, 0,
		    new TypeExpression(0, flow.getTranslator().typeToTargetType(t)), a));
	    }
	}
	if (frameStackForms) s.push(need("FRAME_STACK_FORMS"));
	if (checkStackOverflow) s.push(need("CHECK_STACK_OVERFLOW"));
	if (methodExecutionCache) s.push(need("METHOD_EXECUTION_CACHE"));
	if (fieldAccessCache) s.push(need("FIELD_ACCESS_CACHE"));
	if (rememberCatchFrame) s.push(need("REMEMBER_CATCH_FRAME"));
	if (longConstant0) s.push(longConstant(0));
	if (longConstant1) s.push(longConstant(1));
	return s.toArray();
    }

    /** The names of the parameters of m, as Utilities.parameterName gives them. */
    static Hashtable parameters(FieldDefinition m) {
	Hashtable h = new Hashtable();
	int slot = 0;
	if (!m.isStatic()) {
	    h.put(Utilities.parameterName(Type.tObject, slot++), "");
	}
	Type[] args = m.getType().getArgumentTypes();
	for (int i = 0; i < args.length; slot += args[i++].stackSize())
	    h.put(Utilities.parameterName(args[i], slot), "");
	return h;
    }

    private static Expression name(String s) {
	return new IdentifierExpression(0, Identifier.lookup(s));
    }

    private static Statement need(String what) {
	return new ExpressionStatement(0, new MethodExpression(0, null, JTCRuntime.make(what),
	    new Expression[] { RuntimeNames.contextArgumentExpression }));
    }

    /** Sets the shared long constant JVCONST_LONG_v, as PushConstantLong makes one. */
    private static Statement longConstant(int v) {
	return new ExpressionStatement(0, new MethodExpression(0, null, RuntimeNames.makeConstLong,
	    new Expression[] { Syntax.make(0), Syntax.make(v), name("JVCONST_LONG_" + v) }));
    }
}
