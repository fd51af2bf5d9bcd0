package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.BinaryConstantPool;

/**
 * The constants a translation refers to: a class's pool as it was read, or the pool of the whole
 * application, which numbers each text once, from 1, in the order they are looked up.
 */
class JavaConstantPool {

    private BinaryConstantPool binaryConstantPool;
    private Hashtable indexes = new Hashtable();
    private Vector texts = new Vector();

    JavaConstantPool(BinaryConstantPool binaryConstantPool) {
	this.binaryConstantPool = binaryConstantPool;
    }

    BinaryConstantPool getBinaryConstantPool() { return binaryConstantPool; }

    /** The index of the text, which is entered when new. */
    int lookup(String text) {
	Integer i = (Integer) indexes.get(text);
	if (i == null) {
	    texts.addElement(text);
	    indexes.put(text, i = new Integer(texts.size()));
	}
	return i.intValue();
    }

    /** The texts entered, in index order (index 1 first). */
    String[] getTexts() {
	String[] a = new String[texts.size()];
	texts.copyInto(a);
	return a;
    }
}
