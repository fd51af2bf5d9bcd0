package oracle.aurora.ncomp.jvmc;

/**
 * Makes the private headers of a translation, each a fresh copy of one prototype.
 */
public class PrivateHeaderFactory {

    private Translator translator;
    private PrivateHeader prototype = PrivateHeader.makePrototype();

    public PrivateHeaderFactory(Translator translator) {
	this.translator = translator;
    }

    /** The built private header of the class. */
    public PrivateHeader makePrivateHeader(TranslatedClass tc) {
	PrivateHeader h = prototype.cloneNewPrivateHeader();
	h.build(tc, translator);
	return h;
    }
}
