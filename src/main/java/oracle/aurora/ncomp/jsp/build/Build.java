package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/**
 * The syntax forms build and let. "build Expression(Expression e) e * 2" yields the Java code
 * that constructs the tree of its body, a parameter standing for its value at run time; "let
 * Expression(Expression e = a * b) e + e" yields the body with each parameter replaced by its
 * initializer.
 */
public class Build extends ParserExtensionPackage {

    public ParserExtensionPackage init(RebindingBatchParser parser) {
	// Must run first: the extensions get the parser back from this package.
	super.init(parser);
	new BuildExtension().init(makeName("build"), this);
	new LetExtension().init(makeName("let"), this);
	return this;
    }
}
