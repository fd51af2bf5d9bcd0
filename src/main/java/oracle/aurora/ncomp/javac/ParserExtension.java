package oracle.aurora.ncomp.javac;

import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * A syntax extension: bound to a name in one of the parser's maps, it is called to parse
 * the construct that starts with that name, and what it returns stands for the construct.
 */
public abstract class ParserExtension {
    protected RebindingBatchParser parser;
    protected Environment env;
    protected Identifier name;
    protected ParserExtensionMap map;

    protected ParserExtension() {}

    protected ParserExtension init(String name, ParserExtensionMap map) {
	return init(Identifier.lookup(name), map);
    }

    protected ParserExtension init(Identifier name, ParserExtensionMap map) {
	this.name = name;
	this.map = map;
	parser = map.getParser();
	env = parser.getEnv();
	return this;
    }

    /** Takes the name, map, parser and environment of pe. */
    protected ParserExtension init(ParserExtension pe) {
	name = pe.name;
	map = pe.map;
	parser = pe.parser;
	env = pe.env;
	return this;
    }

    public Identifier getName() { return name; }
    public ParserExtensionMap getMap() { return map; }

    public void bind() {
	map.bind(name, this);
    }

    public void unbind() {
	map.unbind(name);
    }

    /**
     * Called with the scanner on the name; parses the construct and returns what stands for
     * it.
     */
    public abstract Object parse(Identifier name) throws IOException, SyntaxError;

    protected Object expand(Object form) {
	return form;
    }

    protected String toString_primary() {
	return getClass().getName() + " " + name + " in " + map;
    }

    public String toString() {
	return "<" + toString_primary() + ">";
    }
}
