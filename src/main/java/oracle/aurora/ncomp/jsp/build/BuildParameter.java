package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

// to support hygenic dynamic bindings of handler parameter syntactic
// forms and/or types.
abstract class BuildParameter
	extends ParserExtension
	implements Constants
{
    private ParserExtension shadowedBinding;

	/**
	 * The current binding for the name is recorded before this one binds itself. The parameter is
	 * active as soon as it is constructed.
	 */
	BuildParameter(Identifier name,ParserExtensionMap map)
	{
		init(name,map);
		shadowedBinding = map.extension(name); // the binding this parameter shadows, restored on unbind
		bind();
	}

	/**
	 * Re-binding the shadowed extension restores the outer meaning of the name. A name that had
	 * none is simply unbound.
	 */
	public void unbind()
	{ super.unbind(); if ( shadowedBinding != null ) shadowedBinding.bind(); }

	/** A statement or member form may end with a semicolon, which is part of it. */
	protected void scanOptionalSemicolon()
		throws SyntaxError, IOException
	{ if ( parser.currentToken() == SEMICOLON ) parser.scan(); }

	protected String toString_primary()
	{ return super.toString_primary()+" shadowing: "+shadowedBinding; }
}
