/*
 * Runs the translator end to end on sample classes that are compiled fresh before each test, and
 * checks that each option leaves its mark on the generated files or the printed output. Most tests
 * go through run. It puts -d and -classpath first, then the options, then the class names. It also
 * gives each call its own output folder numbered by runs, so several translations in one test
 * never overwrite each other. Several outputs are also passed to the fixture's checkC.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.aurora.ncomp.jvmc.PipelineFixture.*;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each option changes the run as its code says. */
class PipelineOptionsTest {
    @TempDir File dir;
    File classes;
    /**
     * Counts the calls to run. JUnit makes a new instance for each test method by default, so
     * numbering starts again at out0 in each test.
     */
    int runs = 0;

    @BeforeEach
    void compileSamples() throws Exception {
	classes = compile(dir, SOURCES);
    }

    /** Translates the classes with the options into a fresh folder and answers the folder. */
    File run(String options, String... classNames) throws Exception {
	File out = new File(dir, "out" + runs++);
	// An empty string must give no options at all, since "".split(" ") would give one empty
	// argument.
	String[] opts = options.isEmpty() ? new String[0] : options.split(" ");
	// Four slots hold the -d and -classpath pairs, so run("-useVtbls -emitFragileSet",
	// "sample.Shape") needs 2 + 4 + 1 = 7.
	String[] args = new String[opts.length + 4 + classNames.length];
	args[0] = "-d";
	args[1] = out.getPath();
	args[2] = "-classpath";
	args[3] = classes.getPath();
	System.arraycopy(opts, 0, args, 4, opts.length);
	System.arraycopy(classNames, 0, args, 4 + opts.length, classNames.length);
	translate(args);
	return out;
    }

    @Test
    void moduleSpecificationGivesTheClassesAndTheirRights() throws Exception {
	File spec = new File(dir, "bank.lisp");
	// Calc is marked isDefinersRights and Shape is not, so only Calc's header may carry the
	// definers-rights define. The module's C file takes the module's name, bank.
	write(spec, ";; the module\n(module bank\n  (class sample.Calc isDefinersRights)\n  (class sample.Shape))\n");
	File out = run("-module " + spec.getPath());
	String module = read(new File(out, "bank.c"));
	assertTrue(module.contains("\"sample.Shape\"") && module.contains("\"sample.Calc\""), module);
	assertTrue(read(new File(out, "sample_Calc.h")).contains("#define JTC_DEFINERS_RIGHTS_sample_Calc 1"));
	assertFalse(read(new File(out, "sample_Shape.h")).contains("DEFINERS"));
    }

    @Test
    void schemaAndTimestampPrefixTheLinkedNames() throws Exception {
	String c = read(new File(run("-schema SCOTT -timestamp 20240101", "sample.Shape", "sample.Base"), "sample_Base.c"));
	// The timestamp comes before the schema in both the method function name and the stub table
	// name.
	assertTrue(c.contains("eosb4 jtc_20240101_SCOTT_sample_Base_sides____I(jtc_context ctx, jtc_object la0)"));
	assertTrue(c.contains("jtc_fptr_generic_array jtc_20240101_SCOTT_stubs_sample_Base = {"));
    }

    @Test
    void fragileSetListsTheSignificantClasses() throws Exception {
	// Only with -useVtbls does Shape count as significant; without it the list file is still
	// written, but it is empty.
	assertEquals("sample.Shape", read(new File(run("-useVtbls -emitFragileSet", "sample.Shape"), "fragile-set.lst")).trim());
	assertEquals("", read(new File(run("-emitFragileSet", "sample.Shape"), "fragile-set.lst")));
    }

    @Test
    void transitiveClosureTranslatesTheDependencies() throws Exception {
	// a java.lang.Object of its own keeps the closure small
	File root = new File(dir, "t");
	// --patch-module compiles this source as part of java.base, which a java.lang class needs.
	write(new File(root, "src/java/lang/Object.java"), "package java.lang; public class Object { }");
	assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "--patch-module",
	    "java.base=" + root + "/src", "-d", root + "/classes", root + "/src/java/lang/Object.java"));
	// Replacing classes matters because run reads this field for -classpath.
	classes = compile(root, new String[][] {
	    { "t/A.java", "package t; public class A { int f(B b) { return b.g() + 1; } }" },
	    { "t/B.java", "package t; class B { int g() { return 2; } }" } });
	// Without the option, only the named class is translated, even though A calls B.
	assertFalse(new File(run("", "t.A"), "t_B.c").exists());
	File out = run("-loadTransitiveClosure", "t.A");
	assertTrue(new File(out, "t_B.c").exists() && new File(out, "java_lang_Object.c").exists());
	// The constants table starts with a null text entry, then lists each referenced method as its
	// class, name and descriptor.
	assertTrue(read(new File(out, "jtc_module.c"))
		   .contains("jtc_constants = {(jtc_text_star) 0, \"java.lang.Object.<init>()V\", \"t.B.g()I\"}"));
	checkC(out);
    }

    @Test
    void treesAreDumpedAndCSourceCanBeLeftOut() throws Exception {
	// translate is called directly to keep what it prints. With -noEmitCSource the -d folder is
	// never created.
	String printed = translate("-d", dir + "/none", "-classpath", classes.getPath(), "-noEmitCSource",
				   "-dumpCCodeTree", "sample.Shape");
	assertFalse(new File(dir, "none").exists());
	// The dump shows a node's kind, then its children indented by two spaces.
	assertTrue(printed.contains("CHeaderFile\n  \"sample_Shape.h\"\n  Splicer"), printed);
    }

    @Test
    void layoutsAccessorsAndInterop() throws Exception {
	String[] all = { "sample.Shape", "sample.Base", "sample.Calc", "sample.Sub" };
	// Three translations of the same classes that differ only in the layout options, so their
	// headers can be compared.
	File plain = run("", all), structs = run("-emitStructsAndAccessors", all),
	    eo = run("-emitStructsAndAccessors -auroraInteropMode -maintainStack", all);
	assertFalse(read(new File(plain, "sample_Calc.h")).contains("typedef struct"));
	String calc = read(new File(structs, "sample_Calc.h")), sub = read(new File(structs, "sample_Sub_private.h"));
	// The fields follow the object header: first the field inherited from Base, then Calc's own.
	assertTrue(calc.contains("    jtc_object_header jtc_header;\n    eosb4 sample_Base_id;\n    eosb4 sample_Calc_i;\n    eosb8 sample_Calc_l;"));
	assertTrue(sub.contains("#include \"sample_Calc.h\""));
	assertTrue(sub.contains("#define jtc_getfield_sample_Calc_i(o, r) (r = getJVM_sample_Calc_FIELD_i(o))"));
	assertTrue(sub.contains("#define getJVM_sample_Sub_FIELD_id(o) (((jtc_layout_sample_Sub) o)[0].sample_Base_id)"));
	// In interop mode the header is an eoobject_header, and in this Calc header the eight-byte
	// fields come straight after it.
	assertTrue(read(new File(eo, "sample_Calc.h")).contains("    eoobject_header jtc_header;\n    eosb8 sample_Calc_l;\n    eodouble sample_Calc_d;"));
	// With -maintainStack, a frame argument follows the context.
	assertTrue(read(new File(eo, "sample_Sub.c")).contains("(jtc_context ctx, jtc_frame frame, jtc_object la0)"));
	checkC(structs);
	checkC(eo);
    }

    @Test
    void wideTypesWidenTheSmallIntegers() throws Exception {
	// cmp returns a boolean. The leading space marks where the C return type ends, so the two runs
	// are told apart only by that type, eoub1 against eosb4.
	String narrow = " jtc_sample_Calc_cmp__JJFDLjava_lang_Object_2__Z(";
	assertTrue(read(new File(run("", "sample.Calc"), "sample_Calc.c")).contains("eoub1" + narrow));
	assertTrue(read(new File(run("-wideTypeTranslation", "sample.Calc"), "sample_Calc.c")).contains("eosb4" + narrow));
    }

    @Test
    void bodySwitchesChangeTheCode() throws Exception {
	String plain = read(new File(run("", "sample.Calc"), "sample_Calc.c"));
	// Each switch on its own must change Calc's C text and must still give C that passes checkC.
	for (String s : new String[] { "-computeExpressionFlow", "-optNullPointerCheck", "-foldPushConstant", "-maintainStack" }) {
	    File out = run(s, "sample.Calc");
	    assertNotEquals(plain, read(new File(out, "sample_Calc.c")), s);
	    checkC(out);
	}
    }

    @Test
    void aNewerSourceInvalidatesItsClassFileOnlyWhenEnforced() throws Exception {
	File source = new File(classes, "sample/Shape.java");
	write(source, SOURCES[0][1]);
	// The copied source is made one minute (60000 ms) newer than its class file.
	source.setLastModified(new File(classes, "sample/Shape.class").lastModified() + 60000);
	assertTrue(new File(run("", "sample.Shape"), "sample_Shape.c").exists());
	// Only with enforcement does a stale class file end the run, and it does so with an Error.
	assertThrows(Error.class, () -> run("-enforceBinaryToSourceDependencies", "sample.Shape"));
    }

    @Test
    void aDebugFileSwitchesItsTraceOn() throws Exception {
	// The empty Debug.instruction file sits in dir, and the translator runs in its own JVM started
	// there, so it finds the file and the relative -d out also lands in dir.
	write(new File(dir, "Debug.instruction"), "");
	Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				       new File(Translator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(), Translator.class.getName(),
				       "-d", "out", "-classpath", classes.getPath(), "sample.Shape", "sample.Base")
	    .directory(dir).redirectErrorStream(true).start();
	// Output and errors are merged and read to the end before waiting, so a full pipe cannot stall
	// the child.
	String printed = new String(p.getInputStream().readAllBytes());
	assertEquals(0, p.waitFor(), printed);
	assertTrue(printed.contains("-- eval: "), printed);
    }

    @Test
    void badOptionsAreReported() {
	// Each report names the program, jvmc, and then the problem.
	assertEquals("jvmc: unknown option -frob", assertThrows(Error.class, () -> translate("-frob")).getMessage());
	assertEquals("jvmc: option -d needs a value", assertThrows(Error.class, () -> translate("-d")).getMessage());
    }
}
