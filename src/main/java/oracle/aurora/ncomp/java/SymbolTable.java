/*
 * Extends Hashtable so that each put is also recorded in two parallel stacks, one for keys and one
 * for values, in call order. keys and elements return a SymbolTableEnumerator over this table.
 * clear resets both stacks. main is a command-line driver that applies key and value pairs, then
 * prints keys and values through those enumerators.
 */
package oracle.aurora.ncomp.java;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

public
class SymbolTable extends Hashtable {
    /**
     * Both stacks grow together, one push each per put, so a key that is put twice appears twice.
     */
    Stack keyList = new Stack();
    Stack valList = new Stack();

    public synchronized Object put(Object key, Object value)
    {
	Object r = super.put(key, value);
        keyList.push(key);
        valList.push(value);
        return r;
    }

    public synchronized void putAll(Map t)
    {
	// Copying another SymbolTable through this.put records its entries in this table's stacks as
	// well.
	if (t instanceof SymbolTable) {
	    SymbolTable st = (SymbolTable) t;
	    for (Enumeration e = st.keys() ; e.hasMoreElements() ;) {
		Object key = e.nextElement();
		this.put(key, st.get(key));
	    }
	} else {
	    super.putAll(t);
	}
    }

    public synchronized Enumeration keys()
    {
	return new SymbolTableEnumerator(this, false);
    }

    public synchronized Enumeration elements()
    {
	return new SymbolTableEnumerator(this, true);
    }

    public synchronized void clear()
    {
	super.clear();
        // The stacks are replaced with new ones rather than emptied.
        keyList = new Stack();
        valList = new Stack();
    }

    public static void main(String[] args)
    {
	SymbolTable st = new SymbolTable();
	System.out.println("-- table: " + st);
	// Arguments come in key and value pairs. An odd count makes args[i + 1] throw
	// ArrayIndexOutOfBoundsException.
	for (int i = 0 ; i < args.length ; i += 2) {
	    String key = args[i];
	    String value = args[i + 1];
	    if (value.equals("remove")) {
		st.remove(key);
	    } else {
		if (key.equals("_")) {
		    // An underscore means null. Hashtable.put then throws NullPointerException before
		    // either stack is pushed.
		    key = null;
		}
		if (value.equals("_")) {
		    value = null;
		}
		st.put(key, value);
	    }
	}
	for (Enumeration e = st.keys() ; e.hasMoreElements() ;) {
	    Object key = e.nextElement();
	    System.out.println("-- key: " + key);
	}
	for (Enumeration e = st.elements() ; e.hasMoreElements() ;) {
	    Object value = e.nextElement();
	    System.out.println("-- value: " + value);
	}
    }
}
