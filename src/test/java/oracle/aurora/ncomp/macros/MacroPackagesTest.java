/*
 * Runs each macro package through the parser program on a file T.java and compares the printed
 * Java, or the error, with what is expected. One test drives the parser directly to check how
 * Names scopes its aliases.
 */
package oracle.aurora.ncomp.macros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/** The macro packages Names, Components, Control and RuntimeMacros. */
class MacroPackagesTest {
    @TempDir
    Path tmp;

    /** The parser program's output for the lines, with the package loaded; or its error. */
    String run(Class pkg, String... lines) throws Exception {
	File f = tmp.resolve("T.java").toFile();
	Files.write(f.toPath(), String.join("\n", lines).getBytes());
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// Output and errors go into the same buffer, so a syntax error is returned in place of the
	// code.
	RebindingBatchParser.run(new String[] {"-extension", pkg.getName(), f.getPath()},
				 new PrintStream(out), new PrintStream(out));
	// Replacing the full path lets messages be compared in the form T.java:line.
	return out.toString().trim().replace(f.getPath(), "T.java");
    }

    @Test
    void names() throws Exception {
	// The top-level alias Out applies inside the class, and its form disappears. sum and d are
	// replaced by parenthesized expressions, p works as a statement, and sum after its form stays
	// sum.
	assertEquals(String.join("\n",
	    "class T {",
	    "    int f(int a, int b) {",
	    "        int s = (a + b) * (a - b);",
	    "        {",
	    "            System.out.println(a);",
	    "        }",
	    "        return sum;",
	    "    }",
	    "}"), run(Names.class,
	    "WITH_ALIAS (Out = System.out)",
	    "class T {",
	    "    int f(int a, int b) {",
	    "        int s = WITH_ALIAS (sum = a + b, d = a - b) sum * d;",
	    "        WITH_ALIAS (p = Out.println(a)) { p; }",
	    "        return sum;",
	    "    }",
	    "}"));
    }

    @Test
    void components() throws Exception {
	// PROPERTY is dropped, while initializers and qualified array types are kept.
	assertEquals("class T {\n    int width;\n    String label = \"none\";\n    java.util.Vector[] items;\n}",
		     run(Components.class, "class T {", "    PROPERTY int width;",
			 "    PROPERTY String label = \"none\";", "    PROPERTY java.util.Vector[] items;", "}"));
    }

    @Test
    void propertyWithAnArrayInitializer() throws Exception {
	assertEquals("class T {\n    int[] p = {2, 3, 5};\n}",
		     run(Components.class, "class T {", "    PROPERTY int[] p = {2, 3, 5};", "}"));
    }

    @Test
    void control() throws Exception {
	// Calls that stand as statements get target. in front of them; the call in x = c() is left as
	// it is.
	assertEquals("class T {\n    void f() {\n        {\n            target.a();\n"
		     + "            target.b(1);\n            x = c();\n        }\n    }\n}",
		     run(Control.class, "class T {", "    void f() {",
			 "        SELFISH target { a(); b(1); x = c(); }", "    }", "}"));
    }

    @Test
    void runtimeMacros() throws Exception {
	// Each definition becomes a #define built from the body's expression, with its parameters in
	// parentheses. DEF_JTC_MACRO and DEF_OPERATOR names get JTC_, DEF_JVMC_MACRO names get JVMC_,
	// and getters become getJVM_CP_<class>_FIELD_ or getJVM_<class>_FIELD_.
	// DEF_FIELD_ACCESSOR_NAME makes one accessor name stand for another.
	assertEquals(String.join("\n",
	    "class T {",
	    "    #define max(a, b) ((a) > (b) ? (a) : (b))",
	    "    #define JTC_IDIV(a, b) ((a) / (b))",
	    "    #define JVMC_isNull(o) ((o) == 0)",
	    "    #define JTC_IADD(a, b) ((a) + (b))",
	    "    #define JTC_INEG(a) (-(a))",
	    "    #define getJVM_CP_Foo_FIELD_count getJVM_Bar_FIELD_count",
	    "    #define getJVM_CP_Foo_FIELD_count(cp, o) (fieldOf((cp), (o), 3))",
	    "    #define getJVM_Bar_FIELD_count(o) ((o).count)",
	    "    #define MAX_DEPTH (16 * 4)",
	    "}"), run(RuntimeMacros.class,
	    "class T {",
	    "    DEF_CPP_MACRO int max(int a, int b) { return a > b ? a : b; }",
	    "    DEF_JTC_MACRO int IDIV(int a, int b) { return a / b; }",
	    "    DEF_JVMC_MACRO boolean isNull(jtc_object o) { return o == 0; }",
	    "    DEF_OPERATOR(IADD, a + b);",
	    "    DEF_OPERATOR(INEG, -a);",
	    "    DEF_FIELD_ACCESSOR_NAME(Foo, count, getJVM_Bar_FIELD_count);",
	    "    DEF_ACCESSOR_MACRO_GETTER(Foo) int count(jtc_cpool cp, jtc_object o) { return fieldOf(cp, o, 3); }",
	    "    DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER(Bar) int count(Bar o) { return o.count; }",
	    "    DEFNAME(MAX_DEPTH, 16 * 4);",
	    "}"));
    }

    @Test
    void macroParametersAreParenthesized() throws Exception {
	// Parameters with other names, here obj and k, are wrapped too, not only a and b.
	assertEquals("class T {\n    #define JTC_IREM(a, b) ((a) % (b))\n"
		     + "    #define getJVM_Bar_FIELD_length(obj, k) ((obj) * (k))\n}",
		     run(RuntimeMacros.class, "class T {", "    DEF_OPERATOR(IREM, a % b);",
			 "    DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER(Bar) int length(int obj, int k) { return obj * k; }", "}"));
    }

    @Test
    void anAliasMeansNothingAfterItsFormAndRestoresAnOuterOne() throws Exception {
	// Names is installed on a parser by hand so that the expression map can be read after parsing.
	RebindingBatchParser parser = new RebindingBatchParser();
	new Names().init(parser);
	parser.setInput("t.java", new StringReader(
	    "WITH_ALIAS (a = x, b = y) WITH_ALIAS (a = z * 2) a + b + a + (WITH_ALIAS (b = q) b) + b"));
	// The inner a shadows the outer one, and once (WITH_ALIAS (b = q) b) ends, b means y again.
	assertEquals("z * 2 + y + z * 2 + (q) + y", parser.parseExpression().toString());
	Identifier a = Identifier.lookup("a");
	// After the outermost form, a has no binding left in the map, so a later a parses as itself.
	assertNull(parser.getExpressionMap().extension(a));
	parser.setInput("t.java", new StringReader("a"));
	assertEquals("a", parser.parseExpression().toString());
    }

    @Test
    void malformedUsesAreSyntaxErrorsWithTheirLine() throws Exception {
	assertEquals("T.java:2: '(' expected", run(Names.class, "class T {", "  int x = WITH_ALIAS a + 1;", "}"));
	assertEquals("T.java:2: '=' expected", run(Names.class, "class T {", "  int x = WITH_ALIAS (a) a;", "}"));
	assertEquals("T.java:3: 'identifier' expected",
		     run(Components.class, "class T {", "", "  PROPERTY int;", "}"));
	// A method whose body is anything other than a return of an expression is rejected.
	assertEquals("T.java:2: DEF_CPP_MACRO needs a method that returns an expression",
		     run(RuntimeMacros.class, "class T {", "  DEF_CPP_MACRO int f(int a) {", "    a++; }", "}"));
	assertEquals("T.java:2: DEF_OPERATOR needs an operator applied to names",
		     run(RuntimeMacros.class, "class T {", "  DEF_OPERATOR(X, f(a));", "}"));
    }
}
