package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

/**
 * Each use of the keyword gets a fresh LetHandler, so signatures and bindings are never shared
 * between uses.
 */
class LetExtension
	extends ParserExtension
{
	private Build feature;

	public ParserExtension init(String keywordString,Build feature_)
	{
		ParserExtensionMap expressionMap =
			feature_.getParser().getExpressionMap();
		init(keywordString,expressionMap);
		feature = feature_;
		// Binding last makes this instance the handler for the keyword in each map where a let
		// form may stand; the return type of its signature says what it parses.
		expressionMap.bind(keywordString,this);
		parser.getStatementMap().bind(keywordString,this);
		parser.getFieldMap().bind(keywordString,this);
		parser.getTopLevelMap().bind(keywordString,this);
		return this;
	}

	public Object parse(Identifier protoForm)
		throws SyntaxError, IOException
	{
		return new LetHandler().init(protoForm,feature).parse(protoForm);
	}

	public Object expand(Object o) { return o; }
}
