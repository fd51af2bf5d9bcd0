/*
 * Preprocessor #undef line, after an optional comment line printed by the helper the #define nodes
 * also use.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * "#undef name", after the comment line when there is one.
 */
public class Undef extends Syntax {
    protected String comment;
    protected Identifier name;

    public Undef(String comment, Identifier name) {
	this.comment = comment;
	this.name = name;
    }

    public Identifier getName() { return name; }

    public Object[] getParts() {
	return new Object[] { comment, name };
    }

    /**
     * The node has no position, so the arguments are just comment and name, matching the
     * constructor; the base version would put a 0 in front.
     */
    public Expression constructor() {
	return makeConstructorCall(new Expression[] { reify(comment), reify(name) });
    }

    public void print(SourcePrintStream s) {
	DefineConstant.printComment(s, comment);
	s.print("#undef ");
	name.print(s);
    }
}
