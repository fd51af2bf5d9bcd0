/*
 * Reads a syntax form signature from the parser: a return type name, an optional form name and doc
 * comment, and a parenthesized list of typed parameters with optional initializers. Types, names
 * and initializers go into three stacks pushed in step, so index i in each stack describes
 * parameter i. The method parse consumes the closing token itself, while
 * parseAnonymousSpecificationDoNotEagerlyScanCloseParen leaves the close paren for its caller.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;
import java.util.Stack;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;

public class SyntaxFormSignature
	implements Constants
{
	/**
	 * Shared type-name identifiers that the configuration and the handlers compare against by
	 * identity.
	 */
	public static Identifier typeNameIdentifier = Identifier.lookup("Identifier");
	public static Identifier typeNameExpression = Identifier.lookup("Expression");
	public static Identifier typeNameStatement = Identifier.lookup("Statement");
	public static Identifier typeNameType = Identifier.lookup("Type");
	public static Identifier typeNameField = Identifier.lookup("Field");
	public static Identifier typeNameTopLevel = Identifier.lookup("TopLevel");
	/**
	 * Each read advances this parser's current token.
	 */
	RebindingBatchParser parser;
	private String documentation;
	private Identifier name;
	private Identifier returnTypeName;
	/**
	 * Null until parseParameterList sees an open paren; an empty list () leaves all three stacks
	 * empty.
	 */
	private Stack types;
	private Stack parameters;
	private Stack initializers;

	public void setDocumentation(String doc_) { documentation = doc_; }
	public String getDocumentation() { return documentation; }
	public void setName(Identifier name_) { name = name_; }
	public Identifier getName() { return name; }
	public Identifier setReturnTypeName(Identifier returnTypeName_) { return returnTypeName = returnTypeName_; }
	public Identifier getReturnTypeName() { return returnTypeName; }
	public Stack setTypes(Stack types_) { return types = types_; }
	public Stack getTypes() { return types; }
	public Stack setParameters(Stack parameters_) { return parameters = parameters_; }
	public Stack getParameters() { return parameters; }
	public void setInitializers(Stack initializers_) { initializers = initializers_; }
	public Stack getInitializers() { return initializers; }

	public SyntaxFormSignature(RebindingBatchParser parser_) { parser = parser_; }
	public void scan() throws SyntaxError, IOException { parser.scan(); }
	public SyntaxFormSignature parse()
		throws SyntaxError, IOException
	{
		setDocumentation(parser.getLastFieldDocComment());
		returnTypeName = parser.parseIdentifier();
		name = parser.parseIdentifier();
		parseParameterList();
		scan(); // consume close paren
		return this;
	}

	public static SyntaxFormSignature parse(RebindingBatchParser parser_)
		throws SyntaxError, IOException
	{ return new SyntaxFormSignature(parser_).parse(); }

	public void parseAnonymousSpecificationDoNotEagerlyScanCloseParen()
		throws SyntaxError, IOException
	{
		// Works like parse but reads no doc comment and no name; for example,
		// Expression(Identifier x) sets return type Expression and one parameter x.
		returnTypeName = parser.parseIdentifier();
		parseParameterList();
		// callers of SyntaxFormSignatures should take
		// responsibility for the final scan.
	}

	public void parseParameterList()
		throws SyntaxError, IOException
	{
		if ( parser.currentToken() == LPAREN ) // open paren
		{
			parser.scan();  // consume open-paren
			// The stacks are created only after an open paren, else this is a syntax error.
			types=new Stack();
			parameters=new Stack();
			initializers=new Stack();
			if ( parser.currentToken() != RPAREN ) // close paren
			{
				// Example: (Type t, Expression e = 0) pushes Type and Expression to types, t and e
				// to parameters, and null and 0 to initializers, then stops at the close paren.
				types.push(parser.parseIdentifier());
				parameters.push(parser.parseIdentifier());
				parseOptionalInitializer();
				while ( parser.currentToken() == COMMA ) // comma
				{
					parser.scan(); // consume comma
					types.push(parser.parseIdentifier());
					parameters.push(parser.parseIdentifier());
					parseOptionalInitializer();
				}
			}
			// dont scan for close-paren. leave that up to the
			// individual clients of the SyntaxFormSignature.
		} else throw parser.syntaxError("bad syntax form signature spec");
	}
	
	protected void parseOptionalInitializer()
		throws SyntaxError, IOException
	{
		Expression initializer = null;
		
		if (parser.currentToken() == ASSIGN) // "="
		{
			parser.scan(); // consume "="
			initializer = parser.parseExpression();
		}
		// Pushes exactly once per parameter, with null when there is no =, so the initializers
		// stay aligned with the types and parameters.
		initializers.push(initializer);
	}
}
