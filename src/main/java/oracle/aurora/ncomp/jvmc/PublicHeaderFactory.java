package oracle.aurora.ncomp.jvmc;

/**
 * Makes the public headers of a translation; a class that is not public has none.
 */
public class PublicHeaderFactory {

    private Translator translator;
    private PublicHeader prototype = new PublicHeader();

    public PublicHeaderFactory(Translator translator) {
	this.translator = translator;
    }

    /** The built public header of the class, or null when it has none. */
    public PublicHeader makePublicHeader(TranslatedClass tc) {
	if (!tc.hasPublicHeader()) return null;
	PublicHeader h = prototype.cloneNewPublicHeader();
	h.build(tc, translator);
	return h;
    }
}
