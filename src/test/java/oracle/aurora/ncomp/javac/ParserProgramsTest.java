/*
 * Runs the parser and the documentation and lisp testbeds through their entry points with
 * System.out captured, and checks their printed output. A sample program is parsed and printed by
 * RebindingBatchParser.run, then the original and the printed copy are each compiled with the
 * system compiler, loaded in their own class loader and run, and their outputs must match. Pkg
 * binds parser extensions to four keywords and is named through -extension, so the printed source
 * shows what each extension built. The remaining tests compare the text printed by Documentation,
 * DocumentationTemplate and the lisp forms.
 */
package oracle.aurora.ncomp.javac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.*;
import oracle.aurora.ncomp.tree.documentation.Documentation;
import oracle.aurora.ncomp.tree.documentation.DocumentationTemplate;
import oracle.aurora.ncomp.tree.lisp.List;
import oracle.aurora.ncomp.tree.lisp.TopForm;

/** The parser and the documentation and lisp testbeds, run as their mains run. */
class ParserProgramsTest implements Constants {
    /**
     * The sample mixes literals, every operator and assignment form, labels, switch fall-through,
     * try/catch/finally, and anonymous, local and nested classes, so a construct that is printed
     * with a different meaning changes the program's output.
     */
    static final String SAMPLE = String.join("\n",
	"package demo;",
	"import java.util.*;",
	"/** A program that uses most of Java 1.1. */",
	"public class Demo extends Object implements Runnable {",
	"    /** a counter */",
	"    static int count = 0x1F, oct = 017, arr[] = {1, 2, 3,};",
	"    static final long L = 0xFFFFFFFFFFFFFFFFL, MIN = -9223372036854775808L;",
	"    float f = .5e1F; double d = 1e-3; char c = '\\101'; String s = \"t\\t\\\"q\\\"\";",
	"    int[][] grid = new int[2][];",
	"    static { count++; }",
	"    { f += 1; }",
	"    Demo() { this(2); }",
	"    Demo(int n) { super(); count += n; }",
	"    interface Shape { double area(); }",
	"    static class Square implements Shape {",
	"        double side; Square(double s) { side = s; }",
	"        public double area() { return side * side; } }",
	"    public void run() { System.out.println(\"run \" + count); }",
	"    int compute(final int a, int b[]) throws Exception {",
	"        int x = a + b[0] * 2 - (a - 1) / 2 % 3, y, z[] = {4};",
	"        y = x << 2 >> 1 >>> 1; x += y; x -= 1; x *= 2; x /= 2; x %= 99; x <<= 1; x >>= 1;",
	"        x >>>= 0; x &= 0xff; x |= 1; x ^= 2;",
	"        int w = x > y ? x : y < 0 ? -y : y;",
	"        boolean bb = x >= y || x <= y && x != y | x == y ^ false & !true;",
	"        Object o = (Object) \"str\"; String str = (String) o;",
	"        long ll = (long) -x + (int) 'a' + ~x; double dd = (double) (x + 1) / 3;",
	"        int[] ia = new int[] {1, 2};",
	"        if (o instanceof String) w++;",
	"        if (x > 0) if (y > 0) w = 1; else w = 2;",
	"        outer: for (int i = 0, j = 9; i < j; i++, j--) {",
	"            for (;;) { if (i == 3) continue outer; break; }",
	"            while (w < -1000) w++;",
	"            do { w--; } while (w > 100);",
	"        }",
	"        switch (x % 3) { case 0: w += 1; break; case 1: case 2: { w += 2; } default: w = -w; }",
	"        try { if (w == 12345) throw new Exception(\"x\"); }",
	"        catch (RuntimeException e) { throw e; } catch (Exception e) { w = 0; } finally { w++; }",
	"        synchronized (this) { w = - -w; }",
	"        final int captured = w;",
	"        Runnable r = new Runnable() { public void run() { System.out.println(\"anon \" + captured); } };",
	"        r.run();",
	"        class Local { int twice(int v) { return v * 2; } }",
	"        w = new Local().twice(w) + z[0] + ia.length + grid.length;",
	"        Class k = int[].class; Shape sh = new Square(2.0);",
	"        w += (int) sh.area() + ((String) \"abc\").length() + this.count + Demo.count;",
	"        return w + (bb ? 1 : 0) + (int) ll + (int) dd + str.length();",
	"    }",
	"    public static void main(String[] args) throws Exception {",
	"        Demo d = new Demo(); d.run();",
	"        System.out.println(d.compute(3, new int[] {7}) + \" \" + L + MIN + d.f + d.d + d.c + d.s + oct + arr[2]);",
	"    }",
	"}");

    /**
     * Runs DocumentationTemplate.main when template is set, and Documentation.main otherwise, on
     * the one argument, and returns what it printed.
     */
    static String main(final boolean template, final String arg) {
	return capture(new Runnable() {
	    public void run() {
		if (template) {
		    DocumentationTemplate.main(new String[] { arg });
		} else {
		    Documentation.main(new String[] { arg });
		}
	    }
	});
    }

    static String capture(Runnable r) {
	PrintStream old = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	// The auto-flushing stream replaces System.out only while r runs; the finally block restores
	// it even if r throws. Carriage returns are dropped so output compares the same on every
	// platform.
	System.setOut(new PrintStream(b, true));
	try {
	    r.run();
	} finally {
	    System.setOut(old);
	}
	return b.toString().replace("\r", "");
    }

    static String runDemo(File dir, File source) throws Exception {
	// -nowarn keeps the sample's raw types and deprecated forms from producing warnings in the
	// test output.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
	    "-nowarn", "-d", dir.getPath(), source.getPath()));
	// Each directory gets its own URLClassLoader, so the original and the reprinted demo.Demo
	// never clash.
	final Method main = new URLClassLoader(new URL[] { dir.toURI().toURL() })
	    .loadClass("demo.Demo").getMethod("main", String[].class);
	return capture(new Runnable() {
	    public void run() {
		try {
		    main.invoke(null, (Object) new String[0]);
		} catch (Exception e) {
		    // Runnable.run cannot throw checked exceptions, so reflection failures are wrapped in
		    // a RuntimeException.
		    throw new RuntimeException(e);
		}
	    }
	});
    }

    /**
     * Creates dir if needed and writes text to a file named name there, using the platform's
     * default charset.
     */
    static File write(File dir, String name, String text) throws IOException {
	dir.mkdirs();
	File f = new File(dir, name);
	FileWriter w = new FileWriter(f);
	w.write(text);
	w.close();
	return f;
    }

    @Test
    void printedProgramCompilesAndRunsAlike() throws Exception {
	File tmp = Files.createTempDirectory("parser").toFile();
	File in = write(new File(tmp, "in"), "Demo.java", SAMPLE);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// A result of 0 means that the file parsed and was printed to out; the doc comment must
	// survive printing.
	assertEquals(0, RebindingBatchParser.run(new String[] { in.getPath() },
						 new PrintStream(out), System.err));
	String printed = out.toString();
	assertTrue(printed.contains("/** A program that uses most of Java 1.1. */"));
	File again = write(new File(tmp, "out"), "Demo.java", printed);
	String expected = runDemo(new File(tmp, "in"), in);
	// count starts at 0x1F, which is 31; the static block makes it 32 and new Demo() adds 2
	// through this(2), so run prints "run 34" before compute prints its anonymous class line.
	assertTrue(expected.startsWith("run 34\nanon "));
	// The reprinted source must behave exactly like the original.
	assertEquals(expected, runDemo(new File(tmp, "out"), again));
    }

    /** Binds NOW (expression), TRACE (statement), CONST (member) and TOP (top level). */
    public static class Pkg extends ParserExtensionPackage {
	/**
	 * The class is named by its class name after -extension in the test below.
	 */
	public Pkg() {}

	protected ParserExtensionPackage init(RebindingBatchParser p) {
	    // super.init runs first, before any map is bound.
	    super.init(p);
	    bind(p.getExpressionMap(), "NOW");
	    bind(p.getStatementMap(), "TRACE");
	    bind(p.getFieldMap(), "CONST");
	    bind(p.getTopLevelMap(), "TOP");
	    return this;
	}

	/**
	 * Binds n in m to an anonymous extension. Its initializer calls init(n, m), and parse then
	 * tells which construct to build by comparing map with each of the parser's maps.
	 */
	private void bind(final ParserExtensionMap m, final String n) {
	    m.bind(n, new ParserExtension() {
		{ init(n, m); }
		public Object parse(Identifier id) throws IOException, SyntaxError {
		    // Skips the keyword itself before the construct that follows it is parsed.
		    parser.scan();
		    if (map == parser.getExpressionMap()) {
			return new IntExpression(42);
		    } else if (map == parser.getStatementMap()) {
			// A statement extension parses an expression and its semicolon, and wraps the
			// expression in a System.out.println call.
			Expression e = parser.parseExpression();
			parser.expect(SEMICOLON);
			return new ExpressionStatement(0, new MethodExpression(0,
			    new IdentifierExpression(0, Identifier.lookup("System.out")),
			    Identifier.lookup("println"), new Expression[] { e }));
		    } else if (map == parser.getFieldMap()) {
			// A member extension reads a name, an expression and a semicolon, and makes a static
			// final int field documented "made by CONST".
			Identifier n = parser.parseIdentifier();
			Expression v = parser.parseExpression();
			parser.expect(SEMICOLON);
			return new SourceField(0, null, "made by CONST", M_STATIC | M_FINAL, Type.tInt, n,
					       null, null, v);
		    }
		    // Any other map is the top-level one: the declaration after TOP is parsed and its
		    // documentation replaced.
		    SourceClass c = (SourceClass) parser.parseTopLevel();
		    c.setDocumentation("made by TOP");
		    return c;
		}
	    });
	}
    }

    @Test
    void extensionsAreCalledWhereTheirNamesStartAConstruct() throws Exception {
	File f = write(Files.createTempDirectory("ext").toFile(), "E.java",
		       "TOP class E {\n CONST K NOW + 1;\n void m() { TRACE K * NOW; int x = NOW; }\n}\n");
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	assertEquals(0, RebindingBatchParser.run(new String[] { "-extension",
	    Pkg.class.getName(), f.getPath() }, new PrintStream(out), System.err));
	// For example, CONST K NOW + 1; becomes a static final int K = 42 + 1, because NOW becomes the
	// constant 42 wherever an expression may start.
	assertEquals("/** made by TOP */\nclass E {\n    /**\n     * made by CONST\n     */\n"
		     + "    static final int K = 42 + 1;\n    void m() {\n"
		     + "        System.out.println(K * 42);\n        int x = 42;\n    }\n}\n",
		     out.toString().replace("\r", ""));
    }

    @Test
    void documentationPrintsTextToStringAndConstructor() {
	String d = "oracle.aurora.ncomp.tree.documentation.Documentation";
	// Each run prints three lines: the text, toString, and a constructor expression that recreates
	// the documentation; the dash in hello-world comes out as a space.
	assertEquals("hello world\nhello world\nnew " + d + "(\"hello world\")\n",
		     main(false, "hello-world"));
	// no NoteDocumentation class: a plain one gets the text after the keyword
	assertEquals("\nsecond\n\nsecond\nnew " + d + "(\"\\nsecond\")\n",
		     main(false, ".note-first-line|second"));
	assertEquals("plain\nplain\nnew " + d + "(\"plain\")\n",
		     main(false, "plain"));
    }

    @Test
    void templateJoinsSegmentsAndSumsThem() {
	// The template splits into the text "a", the expression x + 1 and the text "b"; the sum begins
	// with "" so that, in Java, every + in it joins strings.
	assertEquals("a_{x + 1}b\nax + 1b\n\"\" + \"a\" + (x + 1) + \"b\"\n",
		     main(true, "a_{x + 1}b"));
	// an escape that does not parse: the rest stays text
	assertEquals("a_{x +}b\na_{x +}b\n\"\" + \"a_{x +}b\"\n",
		     main(true, "a_{x +}b"));
	// an escape with no closing brace: the rest stays text too
	assertEquals("a_{b}_{x\nab_{x\n\"\" + \"a\" + b + \"_{x\"\n",
		     main(true, "a_{b}_{x"));
    }

    /**
     * Wraps a name as an identifier expression, so numbers and operators print as bare atoms.
     */
    static Syntax atom(String s) {
	return new IdentifierExpression(0, Identifier.lookup(s));
    }

    @Test
    void lispFormsPrintWithCommentsAndAlignedLists() {
	List times = List.make(new Syntax[] { atom("*"), atom("2"), atom("x") });
	List body = List.make(new Syntax[] { atom("+"), atom("x"), times });
	// nReverse turns [body, (x), f] into [f, (x), body], and cons puts defun in front, giving
	// (defun f (x) body).
	List form = List.make(new Syntax[] { body, new List(atom("x")), atom("f") }).nReverse()
	    .cons(atom("defun"));
	TopForm top = new TopForm("adds twice x\nto x", form);
	// Each line of the form's comment gets its own ";; " prefix, and nested lists start on new,
	// indented lines.
	assertEquals("\n;; adds twice x\n;; to x\n(defun f \n (x) \n (+ x \n  (* 2 x)))",
		     top.toString());
	// A lisp File prints only its text, as one comment line.
	assertEquals(";; whole text", new oracle.aurora.ncomp.tree.lisp.File("f", "whole text").toString());
    }
}
