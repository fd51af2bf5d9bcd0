/*
 * Translates the four sample classes as a user would and checks the C that comes out: one function
 * for each Calc method, the stub table, JNI calls for natives, which headers exist, the module
 * file, and that the output passes checkC. Two more tests check the errors for classes that cannot
 * be loaded.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.aurora.ncomp.jvmc.PipelineFixture.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The translator: class files in, C files out, as a user runs it. */
class TranslatorTest {
    @TempDir File dir;

    @Test
    void translatesEachClassAndTheModuleIntoWellFormedC() throws Exception {
	File classes = compile(dir, SOURCES), out = new File(dir, "out");
	String[] args = { "-d", out.getPath(), "-classpath", classes.getPath(),
			  "sample.Shape", "sample.Base", "sample.Calc", "sample.Sub" };
	translate(args);
	String calc = read(new File(out, "sample_Calc.c"));
	// Method names as they appear in C, so <init> and <clinit> carry their escaped forms.
	String[] methods = { "_0003cinit_0003e", "area", "arith", "larith", "farith", "darith", "conv", "cmp",
			     "loops", "dense", "sparse", "tryIt", "sync", "syncMethod", "calls", "arrays",
			     "objects", "stack", "_0003cclinit_0003e" };
	for (String m : methods)
	    assertEquals(1, calc.split(" jtc_sample_Calc_" + m + "__\\w*\\(jtc_context ctx", -1).length - 1, m);
	// the stub table has an entry per method and an end
	String table = calc.substring(calc.indexOf("jtc_stubs_sample_Calc = {"));
	assertEquals(methods.length + 1, count(table, "(jtc_fptr_generic)"));
	// the abstract class gets its interface's method (a null entry) and calls its native by JNI
	String base = read(new File(out, "sample_Base.c"));
	// The native is reached through JTC_JNI_ENV(ctx), with the receiver and the arguments passed
	// on.
	assertTrue(base.contains("return Java_sample_Base_stamp__ILjava_lang_Object_2(JTC_JNI_ENV(ctx), la0, li1, la2);"));
	assertTrue(read(new File(out, "sample_Base_private.h")).contains("eosb8 Java_sample_Base_stamp__ILjava_lang_Object_2("));
	assertTrue(new File(out, "sample_Shape.h").exists() && new File(out, "sample_Sub_private.h").exists());
	assertFalse(new File(out, "sample_Sub.h").exists(), "a class that is not public has no public header");
	String module = read(new File(out, "jtc_module.c"));
	for (String part : new String[] { "#define JTC_CLASS_IDX_sample_Sub ", "#define JTC_INTERFACE_IDX_sample_Shape 0",
					  "jol_native_compiled_class_table = {", "jtc_fptr_table_table = {",
					  "jol_native_compiled_class_static_table_lookup(" })
	    assertTrue(module.contains(part), part);
	checkC(out);
    }

    @Test
    void aClassNotOnTheClassPathEndsTheRun() throws Exception {
	File classes = compile(dir, SOURCES);
	Error e = assertThrows(Error.class, () -> translate("-classpath", classes.getPath(), "sample.Nope"));
	assertEquals("Cannot load class sample.Nope", e.getMessage());
    }

    @Test
    void aModuleNamingAMissingClassStops() throws Exception {
	File classes = compile(dir, SOURCES), spec = new File(dir, "m.lisp");
	write(spec, "(module m (class sample.Calc) (class sample.Nope))");
	Error e = assertThrows(Error.class, () -> translate("-d", dir.getPath(), "-classpath", classes.getPath(),
							      "-module", spec.getPath()));
	// A class missing from a module gives a different message from a class named on the command
	// line.
	assertEquals("Can not load class", e.getMessage());
    }
}
