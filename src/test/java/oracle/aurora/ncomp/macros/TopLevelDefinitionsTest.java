/*
 * Tests the TopLevelDefinitions macros through the parser program. parse writes the source into a
 * fresh temporary folder, runs RebindingBatchParser with the extension and returns everything it
 * printed. run compiles a source with javac, loads the class in its own loader and returns what
 * its main prints. Behavior tests pass parse's output to run and compare the result with running
 * the unchanged source, while the projection tests read the report lines printed ahead of the
 * code.
 */
package oracle.aurora.ncomp.macros;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import oracle.aurora.ncomp.javac.RebindingBatchParser;

/**
 * The nine TopLevelDefinitions macros, run as the parser program runs them, then the rules
 * of the lexical projection and of closure conversion.
 */
class TopLevelDefinitionsTest {
    /**
     * Passed to -extension so that every parse loads these macros.
     */
    static final String EXT = "oracle.aurora.ncomp.macros.TopLevelDefinitions";

    /** The parser program's output (and reports) for src, given the file name name.java. */
    static String parse(String name, String src) throws Exception {
	File dir = Files.createTempDirectory("tl").toFile();
	File f = new File(dir, name + ".java");
	Files.write(f.toPath(), src.getBytes());
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	PrintStream out = System.out;
	// System.out is replaced first and then handed to the parser as both streams, so code and
	// reports both land in b. The autoflush flag writes each println through.
	System.setOut(new PrintStream(b, true));
	try {
	    RebindingBatchParser.run(new String[] { "-extension", EXT, f.getPath() },
				     System.out, System.out);
	} finally {
	    System.setOut(out);
	}
	return b.toString();
    }

    /** Compiles src as name.java with javac and answers what its main prints. */
    static String run(String name, String src) throws Exception {
	File dir = Files.createTempDirectory("tlrun").toFile();
	File f = new File(dir, name + ".java");
	Files.write(f.toPath(), src.getBytes());
	// The classpath is the parser's own code location, so generated code can use the ncomp tree
	// and walker classes.
	int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
	    "-cp", new File(RebindingBatchParser.class.getProtectionDomain().getCodeSource()
			    .getLocation().toURI()).getPath(), f.getPath());
	assertEquals(0, rc, src);
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	PrintStream out = System.out;
	System.setOut(new PrintStream(b, true));
	// The test's loader is the parent, so the loaded class shares the ncomp classes with the test.
	// try-with-resources closes the loader.
	try (URLClassLoader l = new URLClassLoader(new URL[] { dir.toURI().toURL() },
						   TopLevelDefinitionsTest.class.getClassLoader())) {
	    // The cast passes the empty array as main's single argument, instead of spreading it as
	    // varargs.
	    l.loadClass(name).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
	} finally {
	    System.setOut(out);
	}
	return b.toString();
    }

    @Test
    void withNoSpiceLeavesTheClass() throws Exception {
	// The marked class prints exactly like the unmarked one.
	assertEquals(parse("A", "class A { int x; }"), parse("A", "WITH_NO_SPICE class A { int x; }"));
    }

    @Test
    void extendAddsToTheClassParsedBefore() throws Exception {
	String out = parse("P", "class P { int x; }\nEXTEND class P { int get() { return x; } }");
	// A single class P in the output shows that EXTEND merged into the earlier class instead of
	// printing a second one.
	assertEquals(out.indexOf("class P"), out.lastIndexOf("class P"));
	assertTrue(out.matches("(?s).*int x;\\s*int get\\(\\) \\{.*"), out);
	// Extending a class that has not yet been parsed is reported.
	assertTrue(parse("Q", "EXTEND class Q { }").contains("EXTEND: no class Q"));
    }

    @Test
    void extendAddsToAClassOfAnEarlierFile() throws Exception {
	File a = Files.createTempFile("A", ".java").toFile(), b = Files.createTempFile("B", ".java").toFile();
	Files.write(a.toPath(), "class Base2 { int x; }".getBytes());
	Files.write(b.toPath(), "EXTEND class Base2 { int y; }".getBytes());
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// Both files go to one run, so the class from the first file is known when the second is
	// parsed; 0 is the exit status.
	assertEquals(0, RebindingBatchParser.run(new String[] { "-extension", EXT, a.getPath(), b.getPath() },
						 new PrintStream(out), System.err));
	// \r is removed so that line ends compare the same on any platform.
	assertEquals("class Base2 {\n    int x;\n    int y;\n}\n", out.toString().replace("\r", ""));
    }

    @Test
    void classTransformerByName() throws Exception {
	// The transformer is named by its full class name. The generated traverse follows the Syntax
	// field s but not the int k.
	String out = parse("N", "WITH_CLASS_TRANSFORMER oracle.aurora.ncomp.jasper.GenTraverseMethodClassTransformer\n"
			   + "class N { oracle.aurora.ncomp.tree.Syntax s; int k; }");
	assertTrue(out.contains("walker.follow(this.s);"), out);
	assertFalse(out.contains("this.k"));
    }

    @Test
    void fieldTransformerByName() throws Exception {
	String out = parse("F", "WITH_FIELD_TRANSFORMER "
	    + "oracle.aurora.ncomp.tree.walkers.TestComputeLexicalProjectionForClosureVariablesTransformer\n"
	    + "class F { void f(int a) { new Object() { int b = a; }; } }");
	// The transformer reports the variables an anonymous class uses from its scope, here a.
	assertTrue(out.startsWith("lexical projection of new Object in F.f at line 2: {a}"), out);
    }

    @Test
    void badTransformerNamesAreReported() throws Exception {
	// Three misuses: an unknown class, a class transformer used as a field transformer, and the
	// reverse.
	String out = parse("G", "WITH_CLASS_TRANSFORMER no.Such class G { }\n"
	    + "WITH_FIELD_TRANSFORMER oracle.aurora.ncomp.jasper.GenTraverseMethodClassTransformer class H { }\n"
	    + "WITH_CLASS_TRANSFORMER oracle.aurora.ncomp.lexical.closures.ClosureNewTransformer class I { }");
	assertTrue(out.contains("cannot instantiate no.Such"), out);
	assertTrue(out.contains("GenTraverseMethodClassTransformer is not a field transformer"));
	assertTrue(out.contains("ClosureNewTransformer is not a class transformer"));
	// The classes are still printed despite the errors.
	assertTrue(out.contains("class G {") && out.contains("class I {"));
    }

    @Test
    void generatedTraverseMethodFollowsTheTrees() throws Exception {
	// main builds a T with an Expression, an array holding a null and a statement, a String, and a
	// null field, then traces traverse.
	String out = parse("T", "import oracle.aurora.ncomp.tree.*;\nWITH_GENERATED_TRAVERSE_METHOD\n"
	    + "public class T { Expression e; Statement[] body; String name = \"n\"; Expression none;\n"
	    + "  public static void main(String[] a) { T t = new T(); t.e = new IntExpression(7);\n"
	    + "    t.body = new Statement[] { null, new EmptyStatement(0) };\n"
	    + "    t.traverse(new oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker()); } }");
	String trace = run("T", out).replace("\r", "");
	// Only the two tree nodes appear, each name possibly package-qualified, with the literal 7
	// indented under IntExpression. The nulls and the String are skipped.
	assertTrue(trace.matches("\\S*IntExpression\n  7\n\\S*EmptyStatement\n"), trace);
    }

    @Test
    void aggregateGetsAConstructorOfItsFields() throws Exception {
	// The constructor takes name and n in that order, and leaves out the static s and the
	// initialized final k, so the program prints x, 2 and 1.
	String out = parse("Agg", "AGGREGATE public class Agg { String name; int n; static int s; final int k = 1;\n"
	    + "  public static void main(String[] a) { Agg g = new Agg(\"x\", 2); System.out.print(g.name + g.n + g.k); } }");
	assertEquals("x21", run("Agg", out));
    }

    /**
     * Closures nested several deep: add reads base in its field initializers and reads label only
     * inside its nested outer, while inner's base is its own parameter.
     */
    static final String CLOSURES = String.join("\n",
	"public class C {",
	"  interface Fn { int apply(int v); }",
	"  public static void main(final String[] args) {",
	"    final int base = 10; final int[] acc = new int[1]; final String label = \"sum\";",
	"    Fn add = new Fn() {",
	"      int offset = base * 2; int twice = offset * 2;",
	"      { acc[0] += 100; }",
	"      public int apply(int v) {",
	"        acc[0] += v;",
	"        Fn inner = new Fn() { public int apply(int base) { return base + offset; } };",
	"        Fn outer = new Fn() { public int apply(int w) { return w + base + label.length(); } };",
	"        return inner.apply(v) + outer.apply(twice);",
	"      } };",
	"    Thread t = new Thread(label) { public void run() { System.out.println(getName() + args.length); } };",
	"    t.run();",
	"    System.out.println(label + add.apply(1) + \" \" + acc[0]);",
	"  }",
	"}");

    @Test
    void withClosuresCompilesAndRunsTheSame() throws Exception {
	String out = parse("C", "WITH_CLOSURES " + CLOSURES);
	// add's closureInit$ lists base, acc and label, so variables used by classes nested inside it
	// count too. The Thread subclass captures only args.
	assertTrue(out.contains("}.closureInit$(base, acc, label);"), out);
	assertTrue(out.contains("}.closureInit$(args);"), out);
	// The converted program must print the same as the original.
	assertEquals(run("C", CLOSURES), run("C", out));
    }

    @Test
    void closureConversionMovesInitializersThatHoldClosures() throws Exception {
	String src = String.join("\n",
	    "public class D { public static void main(String[] args) { final int x = 4;",
	    "  Object o = new Object() {",
	    "    Object in = new Object() { public String toString() { return \"in\" + x; } };",
	    "    final int[] arr = {x, 1};",
	    "    public String toString() { return in + \" \" + arr[0]; } };",
	    "  System.out.println(o); } }");
	String out = parse("D", "WITH_CLOSURES " + src);
	// Because arr's initializer uses the captured x, it leaves the field declaration and becomes
	// an assignment, with {x, 1} written as a full array creation.
	assertTrue(out.contains("this.arr = new int[] {x, 1};"), out);
	// in4 comes from the inner toString, followed by arr[0], which is x.
	assertEquals("in4 4\n", run("D", out).replace("\r", ""));
	assertEquals(run("D", src), run("D", out));
    }

    /**
     * Cases for the projection: a local declared later, names the class declares itself, nesting,
     * loop and catch variables, and a block that has already ended.
     */
    static final String RULES = String.join("\n",
	"class R {",
	"  int late = 5;",
	"  void m(int p, int q) {",
	"    int a = 1;",
	"    new Object() { int f = late + p; };",
	"    int late = 2;",
	"    new Object() { int q = 1; void g(int a) { int p = a + q; } };",
	"    new Object() { void g() { new Object() { int h = a + late; }; } };",
	"    for (int i = 0; i < 1; i++) { new Object() { int h = i; }; }",
	"    try { } catch (Exception e) { new Object() { int h = e.hashCode(); }; }",
	"    { int b = 0; } new Object() { int h = b; };",
	"  }",
	"}");

    @Test
    void hygienicReportsTheProjectionRules() throws Exception {
	String out = parse("R", "HYGIENIC " + RULES);
	assertTrue(out.startsWith(String.join("\n",
	    "lexical projection of new Object in R.m at line 5: {p}",
	    "lexical projection of new Object in R.m at line 7: {}",
	    "lexical projection of new Object in R.m at line 8: {a, late}",
	    "lexical projection of new Object in R$3.g at line 8: {a, late}",
	    "lexical projection of new Object in R.m at line 9: {i}",
	    "lexical projection of new Object in R.m at line 10: {e}",
	    "lexical projection of new Object in R.m at line 11: {}")), out);
    }

    @Test
    void everyClassHygienicCoversTheRestOfTheUnit() throws Exception {
	// The marker covers every class after it in the unit, including the nested In and the separate
	// V.
	String out = parse("U", "EVERY_CLASS_HYGIENIC\n"
	    + "class U { static class In { void k(String s) { new Object() { Object o = s; }; } } }\n"
	    + "class V { void k(int n) { new Object() { int o = n; }; } }");
	assertTrue(out.contains("new Object in U.In.k at line 2: {s}"), out);
	assertTrue(out.contains("new Object in V.k at line 3: {n}"), out);
	// Both classes are still printed after the reports.
	assertTrue(out.contains("class U {") && out.contains("class V {"));
    }
}
