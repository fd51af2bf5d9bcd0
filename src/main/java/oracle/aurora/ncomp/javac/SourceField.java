package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A field or method parsed from source or built by a generator. It prints as a Java member;
 * the C generators use the same form for C declarations and functions.
 */
public class SourceField extends FieldDefinition {

    /** A variable; value is its initializer or null. */
    public SourceField(int where, ClassDefinition clazz, String doc, int modifiers,
		       Type type, Identifier name, Identifier[] argNames, Identifier[] exp,
		       Expression value) {
	super(where, clazz, modifiers, type, name, exp, value);
	this.argNames = argNames;
	this.documentation = doc;
    }

    /** A method; body is its body, or null when it has none. */
    public SourceField(Environment env, ClassDefinition clazz, String doc, int modifiers,
		       Type type, Identifier name, Identifier[] argNames, Identifier[] exp,
		       Statement body) {
	super(0, clazz, modifiers, type, name, exp, body);
	this.argNames = argNames;
	this.documentation = doc;
    }

    private static final String[] modifierNames = {
	"public", "private", "protected", "static", "final", "synchronized", "volatile",
	"transient", "native", null, "abstract", "strictfp"
    };

    /** The modifiers as source writes them, each followed by a space: "public static final ". */
    public static String modifierString(int modifiers) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < modifierNames.length; i++) {
	    if ((modifiers & (1 << i)) != 0 && modifierNames[i] != null) {
		sb.append(modifierNames[i]).append(' ');
	    }
	}
	return sb.toString();
    }

    /** The constructor arguments after the first; the class is left out (it holds this field). */
    public Object[] getParts() {
	return new Object[] { null, documentation, new Integer(modifiers), type, name, argNames,
			      exp, value };
    }

    /** A method is rebuilt by the constructor that takes an environment, here null. */
    public Expression constructor() {
	Expression c = super.constructor();
	if (isMethod()) {
	    ((NewInstanceExpression) c).getArguments()[0] = new NullExpression(0);
	}
	return c;
    }
}
