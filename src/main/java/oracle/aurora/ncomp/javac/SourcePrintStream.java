package oracle.aurora.ncomp.javac;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A print stream for source text that knows its column, so that nested constructs can be
 * indented.
 */
public class SourcePrintStream extends PrintStream {
    private int column;
    private int indent;
    public static int indentStep = 4;

    public SourcePrintStream(OutputStream out) {
	super(out);
    }

    public void print(String s) {
	super.print(s);
	int nl = s.lastIndexOf('\n');
	column = nl < 0 ? column + s.length() : s.length() - nl - 1;
    }

    public void print(char c) {
	print(String.valueOf(c));
    }

    public void println(String s) {
	print(s);
	println();
    }

    public void println() {
	super.println();
	column = 0;
    }

    public int getIndent() { return indent; }
    public void setIndent(int indent) { this.indent = indent; }
    public int getColumn() { return column; }

    /** The next lines are indented to the current column. */
    public void setIndentToPoint() {
	indent = column;
    }

    /** A new line, indented to the current indent. */
    public void indent() {
	indent(0);
    }

    /** A new line, indented n more than the current indent. */
    public void indent(int n) {
	println();
	for (int i = indent + n; i > 0; i--) {
	    print(" ");
	}
    }

    /** Indents the lines that follow one step more (n > 0) or less (n < 0). */
    public void shift(int n) {
	indent += n * indentStep;
    }
}
