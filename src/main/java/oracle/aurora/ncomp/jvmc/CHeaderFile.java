package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A C header: a comment, then its contents between #ifndef/#define of its token and #endif,
 * after the runtime's header.
 */
public class CHeaderFile extends SourceFile {

    /** The header of the runtime that translated code includes. */
    public static final String runtimeHeader = "jtc.h";

    private Identifier token;
    private String description;
    private String comment;

    public CHeaderFile(String name, Identifier token, String description, String comment) {
	super(name, new Splicer());
	this.token = token;
	this.description = description;
	this.comment = comment;
    }

    /** Adds a piece, or each of an array of pieces; null adds nothing. */
    public void add(Object o) {
	if (o instanceof Syntax[]) {
	    Syntax[] a = (Syntax[]) o;
	    for (int i = 0; i < a.length; i++) add(a[i]);
	} else if (o != null) {
	    ((Splicer) contents).add((Syntax) o);
	}
    }

    public void print(SourcePrintStream s) {
	s.print("/* " + description.replace('\n', ' '));
	s.indent();
	s.print(" * " + comment + " */");
	s.indent();
	s.print("#ifndef " + token);
	s.indent();
	s.print("#define " + token);
	s.indent();
	include(runtimeHeader).print(s);
	s.indent();
	contents.print(s);
	s.indent();
	s.print("#endif");
    }

    /** The line #include "file". */
    public static Syntax include(String file) {
	return line("#include \"" + file + "\"");
    }

    /** The declaration extern TYPE name; of a variable defined in another file. */
    public static Syntax extern(Type type, Identifier name) {
	return line("extern " + type.typeString(name.toString(), true, false) + ";");
    }

    /** A line of C as it is written. */
    static Syntax line(String text) {
	return new Line(text);
    }

    static class Line extends Syntax {
	private String text;
	Line(String text) { this.text = text; }
	public Object[] getParts() { return new Object[] { text }; }
	public void print(SourcePrintStream s) { s.print(text); }
    }
}
