package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An expression. op is its operator code (see Constants); type and value are filled in by
 * whoever computes them (value is set for constants).
 */
public class Expression extends Syntax implements Cloneable {
    protected int op;
    protected Type type;
    protected Object value;

    protected Expression(int op, int where) {
	super(where);
	this.op = op;
    }

    public int getOp() { return op; }
    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }

    public boolean isConstant() {
	return value != null;
    }

    /** How tightly the expression binds; see Constants.opPrecedence. */
    public int precedence() {
	return op < opPrecedence.length ? opPrecedence[op] : 100;
    }

    /** Prints e, in parentheses when it binds less tightly than prec. */
    protected static void printOperand(SourcePrintStream s, Expression e, int prec) {
	if ((e.isMetaObject() ? e.constructor() : e).precedence() < prec) {
	    s.print("(");
	    e.print(s);
	    s.print(")");
	} else {
	    e.print(s);
	}
    }

    /** Prints the expressions separated by commas. */
    protected static void printList(SourcePrintStream s, Expression[] es) {
	for (int i = 0; i < es.length; i++) {
	    if (i > 0) {
		s.print(", ");
	    }
	    printOperand(s, es[i], 1);
	}
    }

    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError(e.toString());
	}
    }
}
