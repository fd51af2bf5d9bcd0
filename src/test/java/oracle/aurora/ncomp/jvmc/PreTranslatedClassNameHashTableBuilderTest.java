/*
 * Checks the C that PreTranslatedClassNameHashTableBuilder prints by compiling and running it. run
 * captures what the builder's main prints and wraps it with the typedefs, the two tables it refers
 * to, and a main that prints the hash and the lookup result for each argument. It then builds the
 * program with gcc and runs it on the queries. The first test compares those lines with the Java
 * hash from makeHashCode. Both tests are skipped when gcc is not on PATH.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The builder's output, saved beside the typedefs and tables it needs, compiles and runs. */
class PreTranslatedClassNameHashTableBuilderTest {
    static final String[] NAMES = { "Foo", "ab", "x/Y", "java/lang/Object",
				    "a/very/long/class/NameHere", "oracle/aurora/ncomp/jvmc/Translator" };

    static String run(File dir, String[] names, String[] queries) throws Exception {
	// assumeTrue skips the test, rather than failing it, when gcc is missing.
	assumeTrue(hasGcc(), "gcc is not on the PATH");
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// The builder's main prints the C code; System.out is restored in finally even if main throws.
	System.setOut(new PrintStream(out));
	try {
	    PreTranslatedClassNameHashTableBuilder.main(names);
	} finally {
	    System.setOut(old);
	}
	StringBuffer c = new StringBuffer("#include <stdio.h>\n#include <string.h>\n#include <stdint.h>\n"
	    + "typedef int32_t sb4;\ntypedef uint32_t ub4;\ntypedef const char *jtc_text_star;\n"
	    + "typedef char *jtc_char_star;\ntypedef sb4 jtc_sb4_array[];\n"
	    + "typedef const char *jon_ncomp_fptr_initializer;\n");
	// Both tables begin with an empty entry, so names[i] sits at index i + 1 and its fptr entry is
	// the text i + 1. For "ab", at index 2, a hit prints 2.
	StringBuffer table = new StringBuffer("\"\""), fptrs = new StringBuffer("\"\"");
	for (int i = 0; i < names.length; i++) {
	    table.append(", \"" + names[i] + "\"");
	    fptrs.append(", \"" + (i + 1) + "\"");
	}
	c.append("const char *jol_native_compiled_class_table[] = {" + table + "};\n");
	c.append("const char *jtc_fptr_table_table[] = {" + fptrs + "};\n");
	// A lookup that returns null prints 0.
	c.append(out.toString()).append("\nint main(int argc, char **argv) {\n"
	    + "    for (int i = 1; i < argc; i++) {\n"
	    + "        jon_ncomp_fptr_initializer r = jol_native_compiled_class_static_table_lookup(argv[i], strlen(argv[i]));\n"
	    + "        printf(\"%d %s\\n\", (int) jol_native_compiled_class_hash_code(argv[i], (int) strlen(argv[i])), r ? r : \"0\");\n"
	    + "    }\n    return 0;\n}\n");
	File src = new File(dir, "table.c"), exe = new File(dir, "table");
	FileWriter w = new FileWriter(src);
	w.write(c.toString());
	w.close();
	// -Werror turns any warning into a failed build, and the failure message carries the
	// diagnostics and the whole source.
	Process gcc = new ProcessBuilder("gcc", "-Wall", "-Werror", "-o", exe.getPath(), src.getPath())
	    .redirectErrorStream(true).start();
	String diagnostics = read(gcc.getInputStream());
	assertEquals(0, gcc.waitFor(), diagnostics + "\n" + c);
	String[] cmd = new String[queries.length + 1];
	cmd[0] = exe.getPath();
	System.arraycopy(queries, 0, cmd, 1, queries.length);
	return read(new ProcessBuilder(cmd).start().getInputStream());
    }

    static boolean hasGcc() {
	String[] path = System.getenv("PATH").split(File.pathSeparator);
	for (int i = 0; i < path.length; i++) {
	    if (new File(path[i], "gcc").canExecute()) {
		return true;
	    }
	}
	return false;
    }

    static String read(InputStream in) throws Exception {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	// Reads byte by byte until read returns -1 at the end of the stream.
	for (int n; (n = in.read()) >= 0; ) {
	    b.write(n);
	}
	return b.toString();
    }

    @Test
    void cHashEqualsJavaHashAndLookupFindsEachName(@TempDir File dir) throws Exception {
	String[] queries = new String[NAMES.length + 2];
	System.arraycopy(NAMES, 0, queries, 0, NAMES.length);
	queries[NAMES.length] = "Bar";
	queries[NAMES.length + 1] = "java/lang/NotAClassHere";
	// The builder is made with no names only so that makeHashCode can be called, which needs
	// reflection and setAccessible.
	PreTranslatedClassNameHashTableBuilder b = new PreTranslatedClassNameHashTableBuilder(new String[0]);
	Method hash = b.getClass().getDeclaredMethod("makeHashCode", String.class);
	hash.setAccessible(true);
	StringBuffer expected = new StringBuffer();
	for (int i = 0; i < queries.length; i++) {
	    // Each expected line is the Java hash, then the table index for a known name, or 0 for Bar
	    // and the made-up class.
	    expected.append(hash.invoke(b, queries[i]) + " " + (i < NAMES.length ? "" + (i + 1) : "0") + "\n");
	}
	assertEquals(expected.toString(), run(dir, NAMES, queries));
    }

    @Test
    void withoutNamesTheTablesStillCompileAndFindNothing(@TempDir File dir) throws Exception {
	// The hash is not checked here. The regex strips it, so only the lookup result 0 is compared.
	assertEquals(" 0\n", run(dir, new String[0], new String[] { "Foo" }).replaceFirst("^-?\\d+", ""));
    }
}
