package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * "#define lhs rhs", after the comment line when there is one. An expression that is not
 * primary is put in parentheses.
 */
public class DefineConstant extends Syntax {
    protected String comment;
    protected Identifier lhs;
    protected Syntax rhs;

    public DefineConstant(String comment, Identifier lhs, Syntax rhs) {
	this.comment = comment;
	this.lhs = lhs;
	this.rhs = rhs;
    }

    public DefineConstant(String comment, String lhs, Expression rhs) {
	this(comment, Identifier.lookup(lhs), rhs);
    }

    public Identifier getName() { return lhs; }
    public Syntax getBody() { return rhs; }

    public Object[] getParts() {
	return new Object[] { comment, lhs, rhs };
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] { reify(comment), reify(lhs), reify(rhs) });
    }

    public void print(SourcePrintStream s) {
	printComment(s, comment);
	s.print("#define ");
	lhs.print(s);
	s.print(" ");
	printBody(s, rhs, false);
    }

    /** The comment on a line of its own, when there is one. */
    static void printComment(SourcePrintStream s, String comment) {
	if (comment != null) {
	    s.print("/* " + comment + " */");
	    s.indent();
	}
    }

    /** Prints the body of a definition, an expression in parentheses when parens or it needs them. */
    static void printBody(SourcePrintStream s, Syntax body, boolean parens) {
	if (body instanceof Expression && (parens || ((Expression) body).precedence() < 100)) {
	    s.print("(");
	    body.print(s);
	    s.print(")");
	} else if (body != null) {
	    body.print(s);
	}
    }
}
