package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Syntax;

/**
 * Builds a header of a translated class. The parts common to its kinds, the instance layout and
 * accessors, are built first and go into the header file once it is set.
 */
public class HeaderFileBuilder {

    private CHeaderFile file = null;
    private TranslatedClass translatedClass = null;
    private Syntax pending = null;

    HeaderFileBuilder() {
    }

    public CHeaderFile getFile() { return file; }

    public void setFile(CHeaderFile file) {
	this.file = file;
	file.add(pending);
	pending = null;
    }

    public void build(TranslatedClass tc, Translator g) {
	translatedClass = tc;
	buildInstanceLayoutsAndAccessors(tc, g);
    }

    /** The layout of the class's instances and its field accessors, when the run emits them. */
    protected void buildInstanceLayoutsAndAccessors(TranslatedClass tc, Translator g) {
	if (g.getTranslationConfiguration().emitStructsAndAccessors())
	    pending = g.makeInstanceTranslator().translate(tc, g);
    }

    /** Whether the class has a public header (it is a public class). */
    boolean withPublicHeader() {
	return translatedClass.hasPublicHeader();
    }
}
