/*
 * Tests the build and let syntax forms that the Build extension adds to the rebinding parser. Each
 * test instance installs Build in its own parser, so every parse call reads through that parser's
 * extension maps. A build form yields Java code that constructs the template's tree; a let form
 * yields the template with its parameters replaced by their initializer trees. Some tests go
 * further: the batch parser program prints a class containing build forms, the system Java
 * compiler compiles it, and its static methods are called by reflection. Other tests check where
 * parameter names are bound while a form is read, and how malformed forms are reported.
 */
package oracle.aurora.ncomp.jsp.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.*;

/** The build and let forms, run through the parser program and the parser. */
class BuildFormsTest {
    /**
     * Printed construction code names each tree class in full, so expected strings put this before
     * the class name.
     */
    static final String PRE = "new oracle.aurora.ncomp.tree.";

    RebindingBatchParser parser = new RebindingBatchParser();
    /**
     * The instance initializer registers Build with this parser before any test reads input; JUnit
     * makes a new instance per test by default.
     */
    Build build = new Build();
    { build.init(parser); }

    /**
     * Each call replaces the parser's input and reads one expression; syntax errors report the
     * name t.java, as in t.java:2: below.
     */
    Object parse(String text) throws Exception {
	parser.setInput("t.java", new StringReader(text));
	return parser.parseExpression();
    }

    /**
     * Runs the parser program as its command line does, with -extension naming Build so it is
     * installed by class name, and answers what was printed.
     */
    String run(File dir, String source) throws Exception {
	File f = new File(dir, "T.java");
	Files.write(f.toPath(), source.getBytes());
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	RebindingBatchParser.run(new String[] {"-extension", Build.class.getName(), f.getPath()},
				 new PrintStream(out), System.err);
	return out.toString();
    }

    @Test
    void buildExpression() throws Exception {
	// Worked case: e stays the Java name e, the literal 2 becomes an IntExpression construction,
	// and a MultiplyExpression at position 0 holds both.
	assertEquals(PRE + "MultiplyExpression(0, e, " + PRE + "IntExpression(0, 2))",
		     parse("build Expression(Expression e) e * 2").toString());
    }

    /** The class T of the given members, printed by the parser program and compiled. */
    Class compile(Path tmp, String... members) throws Exception {
	String code = run(tmp.toFile(), "import oracle.aurora.ncomp.tree.*;\n"
	    + "import oracle.aurora.ncomp.java.*;\npublic class T {\n" + String.join("\n", members) + "}");
	// The printed class goes under gen so it does not overwrite the input T.java, and its class
	// file lands in the loader's root.
	File src = tmp.resolve("gen/T.java").toFile();
	src.getParentFile().mkdirs();
	Files.write(src.toPath(), code.getBytes());
	// The classpath is the location holding the tree classes, found through Syntax's code source;
	// any non-zero result fails the test.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
	    "-cp", new File(Syntax.class.getProtectionDomain().getCodeSource().getLocation().toURI())
	    .getPath(), src.getPath()));
	// The test's own loader is the parent, so T uses the very tree classes the test casts and
	// compares against.
	return new URLClassLoader(new URL[] {src.getParentFile().toURI().toURL()},
				  getClass().getClassLoader()).loadClass("T");
    }

    /**
     * Prints a tree node through SourcePrintStream; the flush moves buffered output into the byte
     * array before it is read.
     */
    static String text(Object o) {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	SourcePrintStream s = new SourcePrintStream(out);
	((Syntax) o).print(s);
	s.flush();
	return out.toString();
    }

    /** The printed code, compiled and run with argument trees, builds the template's tree. */
    @Test
    void builtCodeBuildsTheTemplate(@TempDir Path tmp) throws Exception {
	// The members cover an expression parameter, a statement parameter before further statements,
	// type and name parameters, an initialized parameter, and an escape.
	Class t = compile(tmp,
	    "  public static Expression twice(Expression e) { return build Expression(Expression e) e * 2; }",
	    "  public static Statement guard(Expression c, Statement s) {",
	    "    return build Statement(Expression c, Statement s) if (c) { s; x++; }; }",
	    "  public static Statement decl(Type t, Identifier n) {",
	    "    return build Statement(Type t, Identifier n) { t n = (t) null; }; }",
	    "  public static Expression call(Identifier n) {",
	    "    return build Expression(Identifier n, Expression k = new IntExpression(0, 7)) n(k) + n; }",
	    "  public static Expression esc(Expression e) {",
	    "    return build Expression(Expression e, ExpressionEscape q) e + q(new IntExpression(0, 5)); }");
	// The argument tree p + 1; spliced into twice it prints as (p + 1) * 2, since addition binds
	// less tightly than the product.
	Expression x = new AddExpression(0, new IdentifierExpression(0, Identifier.lookup("p")),
					 new IntExpression(0, 1));
	Statement f = new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("f"),
								    new Expression[0]));
	assertEquals("(p + 1) * 2", call(t, "twice", x).toString());
	assertEquals("if (p + 1) {\n    f();\n    x++;\n}", call(t, "guard", x, f).toString());
	assertEquals("{\n    String str = (String) null;\n}",
		     call(t, "decl", Type.tString, Identifier.lookup("str")).toString());
	// k has an initializer, so call takes only n; both uses of n become g, and k becomes 7.
	assertEquals("g(7) + g", call(t, "call", Identifier.lookup("g")).toString());
	// The escape's argument runs when esc is called, so IntExpression 5 is spliced in as a tree.
	assertEquals("p + 1 + 5", call(t, "esc", x).toString());
    }

    @Test
    void parametersInTypesAndClassNames(@TempDir Path tmp) throws Exception {
	Class t = compile(tmp,
	    "  public static Expression arr(Type t) { return build Expression(Type t) new t[3]; }",
	    "  public static Statement decl(Type t) { return build Statement(Type t) { t[] a = null; }; }",
	    "  public static FieldDefinition meth(Type t) { return build Field(Type t) void g(t a) { }; }",
	    "  public static Expression make(Identifier n) { return build Expression(Identifier n) new n(1); }",
	    "  public static Expression cast(Identifier n) { return build Expression(Identifier n) (n) x; }");
	assertEquals("new int[3]", call(t, "arr", Type.tInt).toString());
	assertEquals("{\n    int[] a = null;\n}", call(t, "decl", Type.tInt).toString());
	assertEquals("void g(int a) {}", text(call(t, "meth", Type.tInt)));
	assertEquals("new Foo(1)", call(t, "make", Identifier.lookup("Foo")).toString());
	assertEquals("(Foo) x", call(t, "cast", Identifier.lookup("Foo")).toString());
    }

    /** A built class keeps its name, members and, when anonymous, its super class. */
    @Test
    void builtClasses(@TempDir Path tmp) throws Exception {
	Class t = compile(tmp,
	    "  public static TopLevel named(Identifier c, FieldDefinition f) {",
	    "    return build TopLevel(Identifier c, Field f) class c { f; int z; }; }",
	    "  public static Statement anonymous(Expression e) { return build Statement(Expression e)",
	    "    { Runnable r = new Runnable() { public void run() { System.out.println(e); } }; }; }");
	parser.setInput("t.java", new StringReader("long total = 0;"));
	assertEquals("class Foo {\n    long total = 0;\n    int z;\n}",
		     text(call(t, "named", Identifier.lookup("Foo"), parser.parseField())));
	assertEquals("{\n    Runnable r = new Runnable() {\n        public void run() {\n"
		     + "            System.out.println(7);\n        }\n    };\n}",
		     call(t, "anonymous", new IntExpression(0, 7)).toString());
    }

    /**
     * Invokes the first public method with that name, with no receiver since every generated
     * method here is static; no match throws NoSuchMethodException.
     */
    static Object call(Class c, String name, Object... args) throws Exception {
	for (Method m : c.getMethods()) {
	    if (m.getName().equals(name)) {
		return m.invoke(null, args);
	    }
	}
	throw new NoSuchMethodException(name);
    }

    @Test
    void letExpression() throws Exception {
	// A let puts the initializer's tree at each use: a * b needs no parentheses in a sum, while a
	// + b under a product is parenthesized.
	assertEquals("a * b + a * b", parse("let Expression(Expression e = a * b) e + e").toString());
	assertEquals("(a + b) * (a + b)", parse("let Expression(Expression e = a + b) e * e").toString());
    }

    /** A let form of each further kind stands where the parser reads that kind. */
    @Test
    void letStatement() throws Exception {
	// Two forms in a row: a Statement let, then an Expression let starting an expression
	// statement, so e = e + 1; reads as a = a + 1;.
	parser.setInput("t.java", new StringReader("let Statement(Expression e = a * b) { x = e; }"
						     + " let Expression(Expression e = a) e = e + 1;"));
	assertEquals("{\n    x = a * b;\n}", parser.parseStatement().toString());
	assertEquals("a = a + 1;", parser.parseStatement().toString());
    }

    @Test
    void letField() throws Exception {
	parser.setInput("t.java", new StringReader("let Field(Expression e = a + 1) int y = e;"));
	assertEquals("int y = a + 1;", text(parser.parseField()));
    }

    @Test
    void letTopLevel() throws Exception {
	parser.setInput("t.java", new StringReader(
	    "let TopLevel(Expression e = 4 + 5) class Extra { int v = e; }"));
	assertEquals("class Extra {\n    int v = 4 + 5;\n}", text(parser.parseTopLevel()));
    }

    @Test
    void eachKindBindsInItsMapAndIsUnboundAfter() throws Exception {
	parser.setInput("t.java", new StringReader(
	    "Statement(Identifier i, Type t, Expression e, Statement s, Field f, TopLevel c) x"));
	SyntaxFormSignature spec = new SyntaxFormSignature(parser);
	spec.parseAnonymousSpecificationDoNotEagerlyScanCloseParen();
	BuildConfiguration config = new BuildConfiguration(spec, build);
	// The map each name should bind in, in the order of names: identifiers, types and expressions
	// all use the expression map.
	ParserExtensionMap[] maps = { parser.getExpressionMap(), parser.getExpressionMap(),
	    parser.getExpressionMap(), parser.getStatementMap(), parser.getFieldMap(),
	    parser.getTopLevelMap() };
	String[] names = { "i", "t", "e", "s", "f", "c" };
	for (int pass = 0; pass < 2; pass++) {	// the second pass rebinds the same bindings
	    config.bindParameterReifiers();
	    for (int i = 0; i < names.length; i++) {
		Identifier id = Identifier.lookup(names[i]);
		assertTrue(maps[i].extension(id) instanceof BuildParameter, names[i]);
		// A name binds only in its own map: the first three are absent from the statement map, the
		// rest from the expression map.
		assertNull((i < 3 ? parser.getStatementMap() : parser.getExpressionMap()).extension(id));
	    }
	    config.unbindParameterReifiers();
	    for (int i = 0; i < names.length; i++) {
		assertNull(maps[i].extension(Identifier.lookup(names[i])));
	    }
	}
    }

    @Test
    void aNameBoundOutsideMeansTheSameAfter() throws Exception {
	// The inner let binds e to b only within its own form, so the outer e means a again after it.
	assertEquals("(b) + a",
		     parse("let Expression(Expression e = a) (let Expression(Expression e = b) e) + e")
		     .toString());
	// Inside a build, the let is expanded while parsing, so x appears as a parenthesized tree,
	// while the second e stays the Java name e.
	assertEquals(PRE + "AddExpression(0, " + PRE + "ExprExpression(0, x), e)",
		     parse("build Expression(Expression e) (let Expression(Expression e = x) e) + e")
		     .toString());
	assertNull(parser.getExpressionMap().extension(Identifier.lookup("e")));
    }

    @Test
    void initializedParametersStandForTheirInitializer() throws Exception {
	// An initialized build parameter is replaced by its initializer's code, here the call make(),
	// not by a Java name.
	assertEquals(PRE + "AddExpression(0, make(), " + PRE + "IntExpression(0, 1))",
		     parse("build Expression(Expression e = make()) e + 1").toString());
	assertEquals("foo(1)", parse("let Expression(Identifier n = foo) n(1)").toString());
	assertEquals("(String) x", parse("let Expression(Type t = String) (t) x").toString());
    }

    @Test
    void escapesSeeTheOuterMeaning() throws Exception {
	// q reads its argument with the meaning outside the inner let, so q(e) gives a while the bare
	// e gives b.
	assertEquals("(b + a)", parse("let Expression(Expression e = a) "
	    + "(let Expression(Expression e = b, ExpressionEscape q) e + q(e))").toString());
	assertEquals("x + y", parse("let Expression(Expression e = x, ExpressionEscape q) e + q(y)")
		     .toString());
    }

    @Test
    void malformedFormsAreSyntaxErrors() throws Exception {
	SyntaxError e = assertThrows(SyntaxError.class,
				     () -> parse("\nbuild Expression Expression e) e"));
	assertEquals("t.java:2: bad syntax form signature spec", e.getMessage());
	e = assertThrows(SyntaxError.class, () -> parse("build Expression(Expression e e"));
	assertEquals("t.java:1: ')' expected", e.getMessage());
	assertNull(parser.getExpressionMap().extension(Identifier.lookup("e")));
	assertThrows(SyntaxError.class, () -> parse("let Expression(ExpressionEscape q) q y"));
	// Bad parameter and return types are reported on standard output, captured here and restored
	// even if an assertion fails.
	PrintStream saved = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    // An unknown parameter type is reported and not bound, leaving x a plain name in the body.
	    assertEquals("x + 1", parse("let Expression(Foo x) x + 1").toString());
	    assertThrows(SyntaxError.class, () -> parse("build Bogus(Expression e) e + 1"));
	} finally {
	    System.setOut(saved);
	}
	assertEquals("Build: bad parameter type: Foo\nBuild: bad return type:Bogus",
		     out.toString().trim().replace("\r", ""));
    }
}
