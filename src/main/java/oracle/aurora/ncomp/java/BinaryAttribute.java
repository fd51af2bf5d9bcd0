package oracle.aurora.ncomp.java;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An attribute of a class file: its name and bytes. The attributes of a class, field or
 * method are linked in file order.
 */
public final class BinaryAttribute implements Constants {
    /** A load flag: keep the Code attributes of methods (else they are skipped). */
    public static final int ATT_CODE = 1;

    private Identifier name;
    private byte[] data;
    private BinaryAttribute next;

    BinaryAttribute(Identifier name, byte[] data) {
	this.name = name;
	this.data = data;
    }

    public Identifier getName() { return name; }
    public byte[] getData() { return data; }
    public BinaryAttribute getNextAttribute() { return next; }

    /** The data of the first attribute named name in the list that begins with atts, or null. */
    public static byte[] getData(BinaryAttribute atts, Identifier name) {
	for (; atts != null; atts = atts.next) {
	    if (atts.name == name) {
		return atts.data;
	    }
	}
	return null;
    }

    /** Reads a count and that many attributes; returns the first, or null. */
    public static BinaryAttribute load(DataInputStream in, BinaryConstantPool cpool, int flags)
	throws IOException {
	BinaryAttribute first = null, last = null;
	for (int n = in.readUnsignedShort(); n > 0; n--) {
	    Identifier name = cpool.getIdentifier(in.readUnsignedShort());
	    byte[] data = new byte[in.readInt()];
	    in.readFully(data);
	    if (name == idCode && (flags & ATT_CODE) == 0) {
		continue;
	    }
	    BinaryAttribute a = new BinaryAttribute(name, data);
	    if (last == null) {
		first = a;
	    } else {
		last.next = a;
	    }
	    last = a;
	}
	return first;
    }
}
