/*
 * Registers a keyword in the parser's expression map so that each use of it is parsed by a new
 * BuildHandler.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

class BuildExtension
	extends ParserExtension
{
	private Build feature;

	public ParserExtension init(String keywordString,Build feature_)
	{
		ParserExtensionMap map =
			feature_.getParser().getExpressionMap();
		init(keywordString,map);
		feature = feature_;
		map.bind(keywordString,this);
		return this;
	}

	/**
	 * A new handler per use keeps each form's signature and bindings in its own fields.
	 */
	public Object parse(Identifier protoForm)
		throws SyntaxError, IOException
	{ return new BuildHandler().init(protoForm,feature).parse(protoForm); }

	/**
	 * The handler has already expanded its result, so it passes through unchanged.
	 */
	public Object expand(Object terminalForm_) { return terminalForm_; }
}
