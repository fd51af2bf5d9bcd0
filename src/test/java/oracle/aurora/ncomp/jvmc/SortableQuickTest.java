/*
 * Checks Sort: its main prints a fixed set of values before and after sorting, and quick orders
 * any Sortable through its compareTo.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SortableQuickTest {
    static class Word implements Sortable {
	String w;
	Word(String w) { this.w = w; }
	/**
	 * The cast means a Word can only be compared with another Word.
	 */
	public int compareTo(Sortable s) { return w.compareTo(((Word) s).w); }
    }

    @Test
    void selfTestSortsItsValues() {
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    Sort.main(new String[0]);
	} finally {
	    System.setOut(old);
	}
	// The same twelve values appear first as given, then in ascending order, all on one line.
	assertEquals("9 9 1 1 1 3 3 5 7 8 20 0 0 1 1 1 3 3 5 7 8 9 9 20", out.toString().trim());
    }

    @Test
    void quickOrdersAnySortable() {
	// The repeated a checks that equal keys are both kept.
	String[] in = { "d", "a", "e", "a", "b", "c" };
	Word[] a = new Word[in.length];
	for (int i = 0; i < in.length; i++) {
	    a[i] = new Word(in[i]);
	}
	Sort.quick(a);
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < a.length; i++) {
	    sb.append(a[i].w);
	}
	assertEquals("aabcde", sb.toString());
    }
}
