package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a class from the bytes of a class file into a BinaryClass, entering the classes it
 * names in its environment.
 */
public interface BinaryClassLoader {
    BinaryClassLoader init(Environment env);

    /** flags: BinaryAttribute.ATT_CODE keeps the methods' code. */
    BinaryClass load(InputStream in, int flags) throws IOException;
}
