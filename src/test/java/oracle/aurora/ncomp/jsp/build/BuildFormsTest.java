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
import oracle.aurora.ncomp.tree.*;

/** The build and let forms, run through the parser program and the parser. */
class BuildFormsTest {
    static final String PRE = "new oracle.aurora.ncomp.tree.";

    RebindingBatchParser parser = new RebindingBatchParser();
    Build build = new Build();
    { build.init(parser); }

    Object parse(String text) throws Exception {
	parser.setInput("t.java", new StringReader(text));
	return parser.parseExpression();
    }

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
	assertEquals(PRE + "MultiplyExpression(0, e, " + PRE + "IntExpression(0, 2))",
		     parse("build Expression(Expression e) e * 2").toString());
    }

    /** The printed code, compiled and run with argument trees, builds the template's tree. */
    @Test
    void builtCodeBuildsTheTemplate(@TempDir Path tmp) throws Exception {
	String code = run(tmp.toFile(), String.join("\n",
	    "import oracle.aurora.ncomp.tree.*;",
	    "import oracle.aurora.ncomp.java.*;",
	    "public class T {",
	    "  public static Expression twice(Expression e) { return build Expression(Expression e) e * 2; }",
	    "  public static Statement guard(Expression c, Statement s) {",
	    "    return build Statement(Expression c, Statement s) if (c) { s; x++; }; }",
	    "  public static Statement decl(Type t, Identifier n) {",
	    "    return build Statement(Type t, Identifier n) { t n = (t) null; }; }",
	    "  public static Expression call(Identifier n) {",
	    "    return build Expression(Identifier n, Expression k = new IntExpression(0, 7)) n(k) + n; }",
	    "  public static Expression esc(Expression e) {",
	    "    return build Expression(Expression e, ExpressionEscape q) e + q(new IntExpression(0, 5)); }",
	    "}"));
	assertTrue(code.contains("return " + PRE + "MultiplyExpression(0, e, "), code);
	File src = tmp.resolve("gen/T.java").toFile();
	src.getParentFile().mkdirs();
	Files.write(src.toPath(), code.getBytes());
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
	    "-cp", new File(Syntax.class.getProtectionDomain().getCodeSource().getLocation().toURI())
	    .getPath(), src.getPath()));
	Class t = new URLClassLoader(new URL[] {src.getParentFile().toURI().toURL()},
				     getClass().getClassLoader()).loadClass("T");
	Expression x = new AddExpression(0, new IdentifierExpression(0, Identifier.lookup("p")),
					 new IntExpression(0, 1));
	Statement f = new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("f"),
								    new Expression[0]));
	assertEquals("(p + 1) * 2", call(t, "twice", x).toString());
	assertEquals("if (p + 1) {\n    f();\n    x++;\n}", call(t, "guard", x, f).toString());
	assertEquals("{\n    String str = (String) null;\n}",
		     call(t, "decl", Type.tString, Identifier.lookup("str")).toString());
	assertEquals("g(7) + g", call(t, "call", Identifier.lookup("g")).toString());
	assertEquals("p + 1 + 5", call(t, "esc", x).toString());
    }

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
	assertEquals("a * b + a * b", parse("let Expression(Expression e = a * b) e + e").toString());
	assertEquals("(a + b) * (a + b)", parse("let Expression(Expression e = a + b) e * e").toString());
    }

    @Test
    void eachKindBindsInItsMapAndIsUnboundAfter() throws Exception {
	parser.setInput("t.java", new StringReader(
	    "Statement(Identifier i, Type t, Expression e, Statement s, Field f, TopLevel c) x"));
	SyntaxFormSignature spec = new SyntaxFormSignature(parser);
	spec.parseAnonymousSpecificationDoNotEagerlyScanCloseParen();
	BuildConfiguration config = new BuildConfiguration(spec, build);
	ParserExtensionMap[] maps = { parser.getExpressionMap(), parser.getExpressionMap(),
	    parser.getExpressionMap(), parser.getStatementMap(), parser.getFieldMap(),
	    parser.getTopLevelMap() };
	String[] names = { "i", "t", "e", "s", "f", "c" };
	for (int pass = 0; pass < 2; pass++) {	// the second pass rebinds the same bindings
	    config.bindParameterReifiers();
	    for (int i = 0; i < names.length; i++) {
		Identifier id = Identifier.lookup(names[i]);
		assertTrue(maps[i].extension(id) instanceof BuildParameter, names[i]);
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
	assertEquals("(b) + a",
		     parse("let Expression(Expression e = a) (let Expression(Expression e = b) e) + e")
		     .toString());
	assertEquals(PRE + "AddExpression(0, " + PRE + "ExprExpression(0, x), e)",
		     parse("build Expression(Expression e) (let Expression(Expression e = x) e) + e")
		     .toString());
	assertNull(parser.getExpressionMap().extension(Identifier.lookup("e")));
    }

    @Test
    void initializedParametersStandForTheirInitializer() throws Exception {
	assertEquals(PRE + "AddExpression(0, make(), " + PRE + "IntExpression(0, 1))",
		     parse("build Expression(Expression e = make()) e + 1").toString());
	assertEquals("foo(1)", parse("let Expression(Identifier n = foo) n(1)").toString());
	assertEquals("(String) x", parse("let Expression(Type t = String) (t) x").toString());
    }

    @Test
    void escapesSeeTheOuterMeaning() throws Exception {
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
	PrintStream saved = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    assertEquals("x + 1", parse("let Expression(Foo x) x + 1").toString());
	} finally {
	    System.setOut(saved);
	}
	assertEquals("Build: bad parameter type: Foo", out.toString().trim());
    }
}
