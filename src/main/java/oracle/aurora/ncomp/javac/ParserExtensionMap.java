package oracle.aurora.ncomp.javac;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;

/**
 * The extensions bound, by name, where one kind of construct (expression, statement, member
 * or top level declaration) is parsed.
 */
public class ParserExtensionMap {
    private RebindingBatchParser parser;
    private String name;
    private Hashtable extensions = new Hashtable();

    public ParserExtensionMap(RebindingBatchParser parser, String name) {
	this.parser = parser;
	this.name = name;
    }

    public RebindingBatchParser getParser() { return parser; }

    public void bind(String name, ParserExtension pe) {
	bind(Identifier.lookup(name), pe);
    }

    public void bind(Identifier name, ParserExtension pe) {
	extensions.put(name, pe);
    }

    public void unbind(Identifier name) {
	extensions.remove(name);
    }

    /** The extension bound to name, or null. */
    public ParserExtension extension(Identifier name) {
	return (ParserExtension) extensions.get(name);
    }

    public String toString() {
	return name;
    }
}
