/*
 * Runs SymbolTable.main on key and value pairs with System.out captured, and checks what it prints
 * after its first line: a, put again, keeps its last value 4 and is listed after c, and b, given
 * remove, is not printed.
 */
package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SymbolTableTest {
    @Test
    void mainPrintsLiveKeysAndValuesOnceInPutOrder() {
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    SymbolTable.main(new String[] { "a", "1", "b", "2", "c", "3", "a", "4", "b", "remove" });
	} finally {
	    System.setOut(old);
	}
	String text = out.toString().replace("\r", "");
	assertEquals("-- key: c\n-- key: a\n-- value: 3\n-- value: 4\n",
		     text.substring(text.indexOf('\n') + 1));
    }
}
