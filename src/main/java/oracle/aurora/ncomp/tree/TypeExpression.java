package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A type used where an expression stands: in a declaration, a cast, or a new.
 */
public class TypeExpression extends Expression {
    public TypeExpression(int where, Type type) {
	super(TYPE, where);
	this.type = type;
    }

    public Object[] getParts() {
	return new Object[] { type };
    }

    public void print(SourcePrintStream s) {
	print(s, type);
    }
}
