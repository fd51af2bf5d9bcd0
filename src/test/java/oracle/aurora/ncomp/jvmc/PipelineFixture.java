/*
 * Shared helpers for the translator tests, brought in by static import. compile writes Java
 * sources and compiles them with the system Java compiler; translate runs the translator on those
 * classes with System.out captured; checkC writes the RUNTIME header beside the translator's
 * output and syntax-checks each C file with gcc. A test calls them in that order, passing the
 * classes directory as -classpath and the output directory as -d. The header declares every
 * runtime name the translated C refers to, so gcc can check the files without a runtime.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * The sample classes as Java source, compiled for the translator; the translator run as its main
 * does; and a C check of its output with gcc against a header that declares the runtime names
 * the translation uses (the runtime itself is not part of the project).
 */
class PipelineFixture {
    /**
     * Each entry is a path under src and its source text. Shape is an interface and Base has a
     * native method; Sub reads a field through super. Calc covers arithmetic on int, long, float
     * and double, conversions, comparisons, three loop forms, dense and sparse switches, try with
     * catch and finally, both synchronized forms, calls of each invoke kind, arrays, object
     * creation, casts, and expressions that keep several values on the stack.
     */
    static final String[][] SOURCES = {
	{ "sample/Shape.java", "package sample; public interface Shape { double area(); int sides(); }" },
	{ "sample/Base.java", "package sample; public abstract class Base implements Shape {\n"
	  + " protected int id; static int count;\n Base(int id) { this.id = id; count++; }\n"
	  + " public int sides() { return 0; }\n public native long stamp(int x, Object o); }" },
	{ "sample/Sub.java", "package sample; class Sub extends Calc { int i; Sub() { super(7); }\n"
	  + " int both() { return i + super.i + id; } }" },
	{ "sample/Calc.java", "package sample; public class Calc extends Base {\n"
	  + " int i; long l; float f; double d; boolean b; char c; static Object lock = new Object();\n"
	  + " int[] ia = new int[4]; Object[] oa = new Object[2];\n"
	  + " Calc(int id) { super(id); }\n"
	  + " public double area() { return d * 2.5; }\n"
	  + " static int arith(int a, int b) { return (a + b) * (a - b) / b % 7 ^ (a & b) | (a << 2) >> 1 >>> 3 + -a + 100000; }\n"
	  + " long larith(long a, long b) { return (a * b + a / b - a % b) << 3 >> 1 >>> 2 ^ a & b | -a + 1234567890123L; }\n"
	  + " float farith(float x, float y) { return x * y + x / y - x % y - (-x) + 2.5f; }\n"
	  + " double darith(double x, double y) { return x * y + x / y - x % y - (-y) + 3.14; }\n"
	  + " double conv(int a, long b, float c, double e) { return (byte) a + (char) a + (short) a + (long) c + (int) b"
	  + " + (float) b + (double) a + (int) e + (long) e + (float) e + (int) c; }\n"
	  + " boolean cmp(long a, long b, float x, double y, Object o) { return a < b && x > 1 && y <= 2 && o != null && this != o; }\n"
	  + " int loops(int n) { int s = 0; for (int k = 0; k < n; k++) { s += ia[k % 4]; } while (s > 100) s /= 2;"
	  + " do { s++; } while (s < 3); return s; }\n"
	  + " int dense(int k) { switch (k) { case 0: return 10; case 1: return 11; case 2: return 12; case 3: return 13;"
	  + " default: return -1; } }\n"
	  + " int sparse(int k) { switch (k) { case -100: return 1; case 7: return 2; case 1000: return 3; default: return 0; } }\n"
	  + " int tryIt(int k) { try { if (k < 0) throw new IllegalArgumentException(\"neg\"); return 100 / k; }"
	  + " catch (ArithmeticException e) { return -1; } catch (RuntimeException e) { return -2; } finally { count++; } }\n"
	  + " void sync() { synchronized (lock) { count++; } }\n"
	  + " synchronized void syncMethod() { i++; }\n"
	  + " String calls(Shape s, Calc c) { c.sides(); s.area(); String t = \"x\" + c.toString() + Calc.class;"
	  + " return t + arith(1, 2) + super.sides() + s.sides() + stamp(1, s); }\n"
	  + " Object arrays(int n) { int[] a = new int[n]; a[0] = 1; Object[] o = new String[n]; o[0] = \"s\";"
	  + " long[][] m = new long[2][n]; m[1][0] = a.length; return o.length > 0 && o instanceof String[] ? (Object) m : (Object) a; }\n"
	  + " Object objects(Object x) { Calc c = new Calc(3); c.l = 5L; c.f = 1.5f; lock = x;"
	  + " if (x instanceof Calc) return (Calc) x; return x == null ? null : c; }\n"
	  + " long stack(int k) { ia[k]++; l += ia[k]++; d = f = (float) (l = k); return l++ + (oa[k] = oa[0]).hashCode(); }\n"
	  + " static { count = 1; } }" },
    };

    /**
     * The sample classes by binary name, each listed after its supertypes.
     */
    static final String[] CLASSES = { "sample.Shape", "sample.Base", "sample.Calc", "sample.Sub" };

    /** Writes the sources under dir/src and compiles them into dir/classes. */
    static File compile(File dir, String[][] sources) throws Exception {
	List<String> args = new ArrayList<String>();
	// With --release 8 the class files have the Java 8 format (version 52) and may use only Java 8
	// APIs, whatever JDK runs the tests.
	args.add("--release");
	args.add("8");
	args.add("-d");
	args.add(new File(dir, "classes").getPath());
	for (String[] s : sources) {
	    File f = new File(dir, "src/" + s[0]);
	    write(f, s[1]);
	    args.add(f.getPath());
	}
	// With null streams, diagnostics go to System.err; 0 means every source compiled, and any
	// other result fails the calling test.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	return new File(dir, "classes");
    }

    /** Runs the translator as its main does and answers what it printed. */
    static String translate(String... args) {
	// The translator reports on System.out, so it is swapped for a buffer during the run and
	// restored in the finally block, even if translate throws.
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out, true));
	try {
	    new Translator(args).translate(new Application());
	} finally {
	    System.setOut(old);
	}
	// The buffer is read only after System.out is restored.
	return out.toString();
    }

    static String read(File f) throws Exception {
	// Reads the whole file and decodes it as UTF-8.
	return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    static void write(File f, String text) throws Exception {
	f.getParentFile().mkdirs();
	FileWriter w = new FileWriter(f);
	w.write(text);
	w.close();
    }

    static int count(String text, String part) {
	int n = 0;
	// The search restarts one past each match, so overlapping matches count: count("aaa", "aa") is
	// 2.
	for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
	return n;
    }

    /** Checks each C file of dir with gcc -fsyntax-only against the runtime header. */
    static void checkC(File dir) throws Exception {
	// When gcc is not at that path the test is skipped, not failed.
	assumeTrue(new File("/usr/bin/gcc").exists(), "gcc is not installed");
	// The header goes in a runtime subdirectory of the output; both directories are on the include
	// path, so the C files find jtc.h and any headers written next to them.
	File inc = new File(dir, "runtime");
	inc.mkdirs();
	write(new File(inc, "jtc.h"), RUNTIME);
	// Only files directly in dir are checked, and only those ending in .c.
	for (File c : dir.listFiles()) {
	    if (!c.getName().endsWith(".c")) continue;
	    // -pedantic-errors makes C99 conformance problems errors, and -fsyntax-only checks without
	    // writing object files.
	    Process p = new ProcessBuilder("gcc", "-std=c99", "-pedantic-errors", "-fsyntax-only",
					   "-I", inc.getPath(), "-I", dir.getPath(), c.getPath())
		.redirectErrorStream(true).start();
	    // Standard error is merged into the stream read here, so all of gcc's output is drained
	    // before waitFor and becomes the failure message.
	    String err = new String(p.getInputStream().readAllBytes());
	    assertEquals(0, p.waitFor(), c.getName() + ":\n" + err);
	}
    }

    /** The runtime names translated code uses, declared as a C compiler needs them. */
    static final String RUNTIME = String.join("\n",
	"#ifndef JTC_H",
	"#define JTC_H",
	"#include <stddef.h>",
	"#include <string.h>",
	"typedef signed char eosb1; typedef short eosb2; typedef int eosb4; typedef long long eosb8;",
	"typedef unsigned char eoub1; typedef unsigned short eoub2; typedef float eofloat; typedef double eodouble;",
	"typedef int sb4; typedef unsigned int ub4; typedef sb4 jtc_sb4_array[];",
	"typedef struct jtc_object_s *jtc_object; typedef struct jtc_context_s *jtc_context;",
	"typedef struct jtc_frame_s *jtc_frame; typedef struct jtc_jni_env_s *jtc_jtc_jni_env;",
	"typedef struct { void *vtbl; } jtc_object_header, eoobject_header;",
	"typedef void (*jtc_fptr_generic)(void); typedef jtc_fptr_generic jtc_fptr_generic_array[];",
	"typedef jtc_fptr_generic *jtc_fptr_table; typedef jtc_fptr_table jtc_fptr_table_array[];",
	"typedef jtc_fptr_table jon_ncomp_fptr_initializer;",
	"typedef const char *jtc_text_star; typedef jtc_text_star jtc_text_star_array[]; typedef char *jtc_char_star;",
	"jtc_object JTC_CLASS(jtc_context, int);",
	"jtc_jtc_jni_env JTC_JNI_ENV(jtc_context); jtc_object JTC_JNI_CLASS(jtc_context);",
	"#define JTC_INVOKES(K) void JTC_INVOKE##K##_V(jtc_context, int, ...); eosb4 JTC_INVOKE##K##_I(jtc_context, int, ...); \\",
	" eosb8 JTC_INVOKE##K##_J(jtc_context, int, ...); eofloat JTC_INVOKE##K##_F(jtc_context, int, ...); \\",
	" eodouble JTC_INVOKE##K##_D(jtc_context, int, ...); jtc_object JTC_INVOKE##K##_A(jtc_context, int, ...);",
	"JTC_INVOKES(VIRTUAL) JTC_INVOKES(SPECIAL) JTC_INVOKES(STATIC) JTC_INVOKES(INTERFACE)",
	"#define JTC_FIELDS(T, C) C JTC_GETFIELD_##T(jtc_context, int, jtc_object); C JTC_GETSTATIC_##T(jtc_context, int); \\",
	" void JTC_PUTFIELD_##T(jtc_context, int, jtc_object, C); void JTC_PUTSTATIC_##T(jtc_context, int, C);",
	"JTC_FIELDS(I, eosb4) JTC_FIELDS(J, eosb8) JTC_FIELDS(F, eofloat) JTC_FIELDS(D, eodouble) JTC_FIELDS(A, jtc_object)",
	"/* checks, caches, frames, monitors, exceptions */",
	"void JTC_CHECK_IS_NOT_NULL(jtc_object); void JTC_ASSERT_NOT_NULL(jtc_object);",
	"void JTC_CHECK_STACK_OVERFLOW(jtc_context); void JTC_METHOD_EXECUTION_CACHE(jtc_context);",
	"void JTC_FIELD_ACCESS_CACHE(jtc_context); void JTC_FRAME_STACK_FORMS(jtc_context); void JTC_REMEMBER_CATCH_FRAME(jtc_context);",
	"void JTC_METHOD_MONITORENTER(jtc_context, jtc_object); void JTC_METHOD_MONITOREXIT(jtc_context, jtc_object);",
	"void JTC_MONITORENTER(jtc_context, jtc_object); void JTC_MONITOREXIT(jtc_context, jtc_object);",
	"int JTC_TRY_BEGIN(jtc_context, int); void JTC_TRY_END(jtc_context, int); jtc_object JTC_CAUGHT(jtc_context);",
	"int JTC_IS_INSTANCE(jtc_context, jtc_object, jtc_object); void JTC_ATHROW(jtc_context, jtc_object);",
	"/* objects and arrays */",
	"jtc_object JTC_NEW(jtc_context, jtc_object); jtc_object JTC_NEWARRAY(eosb4, int);",
	"jtc_object JTC_ANEWARRAY(jtc_context, eosb4, jtc_object); jtc_object JTC_MULTIANEWARRAY(jtc_context, ...);",
	"eosb4 JTC_ARRAYLENGTH(jtc_object); jtc_object JTC_CHECKCAST(jtc_context, jtc_object, jtc_object);",
	"eosb4 JTC_INSTANCEOF(jtc_context, jtc_object, jtc_object);",
	"jtc_object JTC_LDC_STRING(jtc_context, int); jtc_object JTC_LDC_CLASS(jtc_context, jtc_object);",
	"#define JTC_ARRAYS(P, C) C JTC_##P##ALOAD(jtc_context, jtc_object, eosb4); void JTC_##P##ASTORE(jtc_context, jtc_object, eosb4, C);",
	"JTC_ARRAYS(I, eosb4) JTC_ARRAYS(L, eosb8) JTC_ARRAYS(F, eofloat) JTC_ARRAYS(D, eodouble) JTC_ARRAYS(A, jtc_object)",
	"JTC_ARRAYS(B, eosb4) JTC_ARRAYS(C, eosb4) JTC_ARRAYS(S, eosb4)",
	"/* arithmetic */",
	"#define JTC_ARITH(P, C) C JTC_##P##ADD(C, C); C JTC_##P##SUB(C, C); C JTC_##P##MUL(C, C); C JTC_##P##DIV(jtc_context, C, C); C JTC_##P##REM(jtc_context, C, C); C JTC_##P##NEG(jtc_context, C);",
	"JTC_ARITH(I, eosb4) JTC_ARITH(L, eosb8)",
	"#define JTC_FARITH(P, C) C JTC_##P##ADD(C, C); C JTC_##P##SUB(C, C); C JTC_##P##MUL(C, C); C JTC_##P##DIV(C, C); C JTC_##P##REM(C, C); C JTC_##P##NEG(jtc_context, C);",
	"JTC_FARITH(F, eofloat) JTC_FARITH(D, eodouble)",
	"#define JTC_BITS(P, C) C JTC_##P##AND(C, C); C JTC_##P##OR(C, C); C JTC_##P##XOR(C, C); \\",
	" C JTC_##P##SHL(jtc_context, C, eosb4, int); C JTC_##P##SHR(jtc_context, C, eosb4, int); C JTC_##P##USHR(jtc_context, C, eosb4, int);",
	"JTC_BITS(I, eosb4) JTC_BITS(L, eosb8)",
	"eosb4 JTC_LCMP(eosb8, eosb8); eosb4 JTC_FCMPL(eofloat, eofloat); eosb4 JTC_FCMPG(eofloat, eofloat);",
	"eosb4 JTC_DCMPL(eodouble, eodouble); eosb4 JTC_DCMPG(eodouble, eodouble);",
	"#define JTC_CONVERT(s, d, T) ((void) ((d) = (T) (s)))",
	"#define JTC_I2L(s, d) JTC_CONVERT(s, d, eosb8)",
	"#define JTC_I2F(s, d) JTC_CONVERT(s, d, eofloat)",
	"#define JTC_I2D(s, d) JTC_CONVERT(s, d, eodouble)",
	"#define JTC_L2I(s, d) JTC_CONVERT(s, d, eosb4)",
	"#define JTC_L2F(s, d) JTC_CONVERT(s, d, eofloat)",
	"#define JTC_L2D(s, d) JTC_CONVERT(s, d, eodouble)",
	"#define JTC_F2I(s, d) JTC_CONVERT(s, d, eosb4)",
	"#define JTC_F2L(s, d) JTC_CONVERT(s, d, eosb8)",
	"#define JTC_F2D(s, d) JTC_CONVERT(s, d, eodouble)",
	"#define JTC_D2I(s, d) JTC_CONVERT(s, d, eosb4)",
	"#define JTC_D2L(s, d) JTC_CONVERT(s, d, eosb8)",
	"#define JTC_D2F(s, d) JTC_CONVERT(s, d, eofloat)",
	"#define JTC_I2B(s, d) JTC_CONVERT(s, d, eosb1)",
	"#define JTC_I2C(s, d) JTC_CONVERT(s, d, eoub2)",
	"#define JTC_I2S(s, d) JTC_CONVERT(s, d, eosb2)",
	"#define JTC_IINC(l, n) ((void) ((l) += (n)))",
	"#define JTC_MAKE_CONST_LONG(h, l, d) ((void) ((d) = ((eosb8) (h) << 32) | (ub4) (l)))",
	"#define JTC_MAKE_CONST_DOUBLE(v, h, l) (v)",
	"#define JTC_CONST_FLOAT(v, bits) (v)",
	"/* conditions */",
	"#define JTC_IFS(N) int JTC_IF##N(eosb4); int JTC_IF_ICMP##N(eosb4, eosb4);",
	"JTC_IFS(EQ) JTC_IFS(NE) JTC_IFS(LT) JTC_IFS(GE) JTC_IFS(GT) JTC_IFS(LE)",
	"int JTC_IFNULL(jtc_object); int JTC_IFNONNULL(jtc_object); int JTC_IF_ACMPEQ(jtc_object, jtc_object); int JTC_IF_ACMPNE(jtc_object, jtc_object);",
	"#endif", "");
}
