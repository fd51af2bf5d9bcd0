package oracle.aurora.ncomp.java;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Enumerates the keys (or values) of a SymbolTable in put order: each key still in the table
 * once, at its latest put; removed keys are skipped.
 */
class SymbolTableEnumerator implements Enumeration {
    private SymbolTable table;
    private Stack list;
    private Stack keys;
    /* key -> index of its latest put */
    private Hashtable latest = new Hashtable();
    private int next = -1;
    /* puts made after the enumerator was made are not enumerated */
    private int end;

    SymbolTableEnumerator(SymbolTable table, boolean values) {
	this.table = table;
	keys = table.keyList;
	list = values ? table.valList : keys;
	end = keys.size();
	for (int i = 0; i < end; i++) {
	    latest.put(keys.elementAt(i), new Integer(i));
	}
	advance();
    }

    /** Moves next to the following put that is the latest of a key still in the table. */
    private void advance() {
	for (next++; next < end; next++) {
	    Object key = keys.elementAt(next);
	    if (((Integer) latest.get(key)).intValue() == next && table.containsKey(key)) {
		return;
	    }
	}
    }

    public boolean hasMoreElements() {
	return next < end;
    }

    public Object nextElement() {
	if (!hasMoreElements()) {
	    throw new NoSuchElementException("SymbolTableEnumerator");
	}
	Object o = list.elementAt(next);
	advance();
	return o;
    }
}
