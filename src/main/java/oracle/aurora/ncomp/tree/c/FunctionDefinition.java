package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A C function: "ret name(T1 a1, T2 a2) body", or its prototype when body is null. type is
 * the function's method type. A private function is preceded by the private modifier (see
 * setPrivateModifier), a static one by "static"; no other modifier prints.
 */
public class FunctionDefinition extends SourceField {
    private static Identifier privateModifier = Identifier.lookup("static");

    /** Sets the keyword printed before private functions. */
    public static void setPrivateModifier(Identifier keyword) { privateModifier = keyword; }
    public static Identifier getPrivateModifier() { return privateModifier; }

    public FunctionDefinition(int where, String doc, int modifiers, Type type, Identifier name,
			      Identifier[] argNames, Statement body) {
	super((Environment) null, null, doc, modifiers, type, name, argNames, null, body);
	this.where = where;
    }

    public Object[] getParts() {
	return new Object[] { documentation, new Integer(modifiers), type, name, argNames, value };
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] {
	    make(0), reify(documentation), make(modifiers), reify(type), reify(name),
	    reify(argNames), reify(value) });
    }

    protected void printModifiers(SourcePrintStream s) {
	if (isPrivate() && privateModifier != null) {
	    privateModifier.print(s);
	    s.print(" ");
	} else if (isStatic()) {
	    s.print("static ");
	}
    }

    /** A function without arguments is declared "(void)". */
    protected void printArguments(SourcePrintStream s) {
	if (type.getArgumentTypes().length == 0) {
	    s.print("(void)");
	} else {
	    super.printArguments(s);
	}
    }
}
