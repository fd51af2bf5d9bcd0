/*
 * Parses one let form: a return type name, a parenthesized parameter list, and then a body parsed
 * while the parameters are bound as parser extensions. The parsed tree is returned as it is. The
 * order of steps is: read the signature, build the configuration, bind, consume the close paren,
 * parse by return type, then unbind even if parsing fails.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;

class LetHandler
	extends ParserExtension
{
	private Build feature;
	private SyntaxFormSignature spec;
	private BuildConfiguration config;

	public SyntaxFormSignature setSpec(SyntaxFormSignature spec_) { return spec = spec_; }
	public SyntaxFormSignature getSpec() { return spec; }
	public BuildConfiguration setConfig(BuildConfiguration config_) { return config = config_; }
	public BuildConfiguration getConfig() { return config; }

	public ParserExtension init(Identifier name,Build feature_)
	{
		init(name,feature_.getParser().getExpressionMap());
		feature = feature_;
		return this;
	}

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the current token
		spec = new SyntaxFormSignature(parser);
		// The close paren is left unread, so the body's first token is scanned by expect only
		// after the parameters are bound.
		spec.parseAnonymousSpecificationDoNotEagerlyScanCloseParen();
		config = new BuildConfiguration(spec,feature);
		return expand(parseDefinitionWithLocalBindings());
	}

	public Object parseDefinitionWithLocalBindings()
		throws SyntaxError, IOException
	{
 		config.bindParameterReifiers();
		try {
			parser.expect(Constants.RPAREN); // consume close paren.
			return parseDefinition();
		} finally {
			// The parameter bindings only hold while the definition is parsed.
			config.unbindParameterReifiers();
		}
	}

	public Object parseDefinition()
		throws SyntaxError, IOException
	{
		Identifier returnType = spec.getReturnTypeName();
		
		// As an example, a signature starting Statement (Expression e) parses its body with
		// parseStatement while e is bound.
		if ( returnType == SyntaxFormSignature.typeNameExpression )
			return parser.parseExpression();
		else if ( returnType == SyntaxFormSignature.typeNameType )
			return parser.parseType();
		else if ( returnType == SyntaxFormSignature.typeNameStatement )
			return parser.parseStatement();
		else if ( returnType == SyntaxFormSignature.typeNameField )
			return parser.parseField();
		else if ( returnType == SyntaxFormSignature.typeNameTopLevel )
		{
			// Parse the top level without building a complete class,
			// then restore the parser's previous setting.
			boolean completeClass = parser.buildCompleteClass();
			parser.buildCompleteClass(false);
			try {
				return parser.parseTopLevel();
			} finally {
				parser.buildCompleteClass(completeClass);
			}
		} else
		{
			// An unknown return type is reported and gives null, and the finally in
			// parseDefinitionWithLocalBindings still unbinds.
			System.out.println("Build: bad return type:"+returnType.toString());
			return null;
		}
	}

	/**
	 * Unlike BuildHandler, the tree is not wrapped by Syntax.make.
	 */
	public Object expand(Object decl) { return decl; }
}
