/*
 * Collects top-level pieces in the order they are added and prints them one after another, after
 * an optional block comment. constructor() rebuilds it as the chain new
 * Splicer(comment).add(p1).add(p2)..., which works because add returns this.
 */
package oracle.aurora.ncomp.tree;

import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A sequence of top-level pieces (declarations, functions, preprocessor lines), each printed
 * on its own line, after the comment when there is one.
 */
public class Splicer extends Syntax {
    protected String comment;
    protected Vector pieces = new Vector();

    public Splicer() {}

    public Splicer(String comment) {
	this.comment = comment;
    }

    public String getComment() { return comment; }

    public Splicer add(Syntax piece) {
	pieces.addElement(piece);
	return this;
    }

    public Syntax[] getPieces() {
	Syntax[] a = new Syntax[pieces.size()];
	pieces.copyInto(a);
	return a;
    }

    public Object[] getParts() {
	return new Object[] { comment, getPieces() };
    }

    /** new Splicer(comment).add(piece)... */
    public Expression constructor() {
	// The comment is the only constructor argument, and with no comment the no-argument
	// constructor is called; the base constructor() would pass a position first.
	Expression e = makeConstructorCall(comment == null ? new Expression[0]
					   : new Expression[] { make(comment) });
	for (int i = 0; i < pieces.size(); i++) {
	    e = new MethodExpression(0, e, Identifier.lookup("add"),
				     new Expression[] { reify(pieces.elementAt(i)) });
	}
	return e;
    }

    public void print(SourcePrintStream s) {
	// first is true only while nothing has been printed, so indent() runs before every piece
	// except one that opens the output.
	boolean first = comment == null;
	if (!first) {
	    s.print("/* " + comment + " */");
	}
	for (int i = 0; i < pieces.size(); i++) {
	    if (!first) {
		s.indent();
	    }
	    first = false;
	    ((Syntax) pieces.elementAt(i)).print(s);
	}
    }
}
