/*
 * Runs LispTokenizer.main on a file and captures what it prints to System.out. For each symbol it
 * expects one "-- id:" line, in order. Comments, numbers and strings print nothing, and a missing
 * file prints nothing at all.
 */
package oracle.aurora.ncomp.tree.lisp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LispTokenizerTest {
    /**
     * Restores System.out in finally and strips carriage returns, so the output matches on any
     * platform.
     */
    static String run(String file) {
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    LispTokenizer.main(new String[] { file });
	} finally {
	    System.setOut(old);
	}
	return out.toString().replace("\r", "");
    }

    @Test
    void printsEachSymbolOfAFileAndNothingForAMissingOne(@TempDir File dir) throws Exception {
	File f = new File(dir, "module.lisp");
	FileWriter w = new FileWriter(f);
	w.write("; a comment (not (read))\n(defun *foo* (a->b) ; trailing words\n"
		+ "  (list 42 \"a string\" (nested (deeper a->b))))\n");
	w.close();
	assertEquals("-- id: defun\n-- id: *foo*\n-- id: a->b\n-- id: list\n-- id: nested\n"
		     + "-- id: deeper\n-- id: a->b\n", run(f.getPath()));
	assertEquals("", run(new File(dir, "missing.lisp").getPath()));
    }
}
