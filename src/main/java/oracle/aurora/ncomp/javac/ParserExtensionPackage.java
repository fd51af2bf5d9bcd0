package oracle.aurora.ncomp.javac;

/**
 * A set of syntax extensions that is loaded by name: init binds its extensions in the
 * parser's maps.
 */
public class ParserExtensionPackage {
    private RebindingBatchParser parser;

    protected ParserExtensionPackage() {}

    protected ParserExtensionPackage init(RebindingBatchParser parser) {
	this.parser = parser;
	return this;
    }

    public RebindingBatchParser getParser() {
	return parser;
    }

    /** The name an extension of this package is bound to. */
    protected String makeName(String name) {
	return name;
    }
}
