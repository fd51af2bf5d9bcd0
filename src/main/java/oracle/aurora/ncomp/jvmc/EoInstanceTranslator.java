package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;

/**
 * Lays out instances the way the host virtual machine does in interop mode: its object header,
 * every field in a slot of at least a word (wide types), and the two-word fields first so that
 * they stay aligned.
 */
class EoInstanceTranslator extends InstanceTranslator {

    EoInstanceTranslator() {
    }

    InstanceTranslator cloneNewInstanceTranslator() {
	return new EoInstanceTranslator();
    }

    protected Type headerType() {
	return EoType.make("eoobject_header");
    }

    protected Type memberType(Type t, Translator g) {
	return EoType.typeWide(t);
    }

    protected Vector order(Vector fields) {
	Vector v = new Vector();
	for (int size = 2; size > 0; size--)
	    for (int i = 0; i < fields.size(); i++)
		if (((FieldDefinition) fields.elementAt(i)).getType().stackSize() == size)
		    v.addElement(fields.elementAt(i));
	return v;
    }
}
