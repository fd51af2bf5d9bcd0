package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A literal; value holds it, boxed, and it prints as its literal text.
 */
public class ConstantExpression extends Expression {
    protected ConstantExpression(int op, int where, Object value) {
	super(op, where);
	this.value = value;
    }

    public Object[] getParts() {
	return new Object[] { value };
    }

    /** A negative number binds like the minus in front of it. */
    public int precedence() {
	return literal().startsWith("-") ? opPrecedence[NEG] : 100;
    }

    /** The literal's source text. */
    protected String literal() {
	return String.valueOf(value);
    }

    public void print(SourcePrintStream s) {
	s.print(literal());
    }
}
