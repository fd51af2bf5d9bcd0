package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Translates a method read from a class file: its Code attribute, decoded and followed through
 * the data flow, gives the body.
 */
public class BinaryJavaMethodTranslator extends JavaMethodTranslator {

    BinaryJavaMethodTranslator(TranslatedMethod tm) {
	super(tm);
    }

    protected Statement makeBody() {
	byte[] code = ((BinaryField) getMethod()).getAttribute(Constants.idCode);
	if (code == null)
	    throw new IllegalStateException("no code for " + getMethod());
	return new ByteCode(this, code).translate();
    }
}
