/*
 * Translates sample.Calc to C with the flow, constant folding, null-check and stack options
 * together, checks the body of the synchronized method, and syntax-checks all output with gcc. It
 * also runs five testbed mains with System.out captured and compares their combined output.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.aurora.ncomp.jvmc.PipelineFixture.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Method bodies with all the body switches at once, and the testbeds. */
class FlowBodiesTest {
    @TempDir File dir;

    @Test
    void bodiesWithAllBodySwitchesAreWellFormedC() throws Exception {
	File classes = compile(dir, SOURCES), out = new File(dir, "out");
	translate("-d", out.getPath(), "-classpath", classes.getPath(), "-computeExpressionFlow",
		  "-foldPushConstant", "-optNullPointerCheck", "-maintainStack", "sample.Calc");
	String calc = read(new File(out, "sample_Calc.c")).replaceAll("\\s+", " ");
	// The text from the synchronized method's function onward; the pattern's [^}]* requires the
	// frame, cache and monitor-enter calls before any closing brace.
	String sync = calc.substring(calc.indexOf(" jtc_sample_Calc_syncMethod__"));
	assertTrue(sync.matches("[^}]*JTC_FRAME_STACK_FORMS\\(ctx\\); JTC_FIELD_ACCESS_CACHE\\(ctx\\);"
				+ " JTC_METHOD_MONITORENTER\\(ctx, la0\\);.*JTC_METHOD_MONITOREXIT\\(ctx, la0\\); return; }.*"),
		   sync);
	assertTrue(calc.contains("/*store0*/ = "), "a store takes the result of the operation before it");
	checkC(out);
    }

    @Test
    void testbedsRun() {
	PrintStream old = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setOut(new PrintStream(b, true));
	try {
	    PushConstant.main(new String[0]);
	    PushConstantDouble.main(new String[0]);
	    PushConstantFloat.main(new String[0]);
	    PushConstantLong.main(new String[0]);
	    Shift.main(new String[0]);
	} finally {
	    System.setOut(old);
	}
	// Whitespace is collapsed, so each testbed's output is compared as one run of words.
	assertEquals("4 0.0 0.02.0 1 3 ", b.toString().replaceAll("\\s+", " "));
    }
}
