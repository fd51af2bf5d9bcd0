/*
 * Turns a parsed syntax form signature into one parser extension per parameter, chosen by the
 * parameter's declared type name, and switches that set on and off around the parsing of a form
 * body. The handlers create it after reading a signature, call bindParameterReifiers before the
 * body and unbindParameterReifiers after it. Until the first bind, bindingsCount is zero, so an
 * unbind at that point does nothing.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.tree.Expression;

// Manages the bindings of syntactic form parameters. The parameter
// bindings are created once and cached, so later bind calls rebind the
// existing bindings instead of recreating them from the initializers.
class BuildConfiguration
	implements Constants
{
	/**
	 * Holds the parameter, type and initializer stacks that createBindParameterReifiers reads in
	 * step.
	 */
	private SyntaxFormSignature signature;
	/**
	 * Handed to each extension that bindParameter creates.
	 */
	private Build feature;
	/**
	 * Indexed like the signature's parameters; an entry is null when its type name matched no
	 * case.
	 */
	private ParserExtension[] bindings;
	private int bindingsCount;

	BuildConfiguration(SyntaxFormSignature signature_,Build feature_)
	{
		signature = signature_;
		feature = feature_;
	}

	public void bindParameterReifiers()
	{
		if (bindings == null)
			createBindParameterReifiers();
		else for ( int i = 0; i < bindingsCount; i++ )
				if ( bindings[i] != null ) bindings[i].bind();
	}

	public void createBindParameterReifiers()
	{
		// The three stacks are read at the same index, so they must have the same length.
		bindingsCount = signature.getParameters().size();
		bindings = new ParserExtension[bindingsCount];
		for ( int i = 0; i < bindingsCount; i++ )
		{
			Identifier parameter = (Identifier) signature.getParameters().elementAt(i);
			Identifier type = (Identifier) signature.getTypes().elementAt(i);
			Expression initializer = (Expression) signature.getInitializers().elementAt(i);
			bindings[i] = bindParameter(parameter,type,initializer);
		}
	}
	
	public void unbindParameterReifiers()
	{ for ( int i = 0; i < bindingsCount; i++ ) if ( bindings[i] != null ) bindings[i].unbind(); }
	
	public ParserExtension bindParameter(Identifier name,Identifier type,Expression initializer)
	{
		// Type names are compared by identity with the shared identifiers and with
		// Identifier.lookup results. For example, a parameter written Expression x = y gives
		// ExpressionParameterInitialized, and Expression x gives ExpressionParameter.
		if (type == SyntaxFormSignature.typeNameIdentifier)
		{
			if (initializer != null)
				return new IdentifierParameterInitialized(name,initializer,feature);
			else return new IdentifierParameter(name,feature);
		}
		else if (type == SyntaxFormSignature.typeNameType) 
		{
			if (initializer != null)
				return new TypeParameterInitialized(name,initializer,feature);
			else
				return new TypeParameter(name,feature);
		}
		else if (type == SyntaxFormSignature.typeNameExpression)
		{
			if ( initializer != null )
				return new ExpressionParameterInitialized(name,initializer,feature);
			else
				return new ExpressionParameter(name,feature);
		}
		else if (type == SyntaxFormSignature.typeNameStatement)
		{
			if (initializer != null)
				return new StatementParameterInitialized(name,initializer,feature);
			else
				return new StatementParameter(name,feature);
		}
		else if (type == SyntaxFormSignature.typeNameField)
		{
			if (initializer != null)
				return new FieldParameterInitialized(name,initializer,feature);
			else
				return new FieldParameter(name,feature);
		}
		else if (type == SyntaxFormSignature.typeNameTopLevel)
		{
			if (initializer != null)
				return new TopLevelParameterInitialized(name,initializer,feature);
			else
				return new TopLevelParameter(name,feature);
		}
		else if (type == Identifier.lookup("IdentifierEscape"))
			return new IdentifierEscapeForm(name,feature,this);
		else if (type == Identifier.lookup("TypeEscape"))
			return new TypeEscapeForm(name,feature,this);
		else if ( type == Identifier.lookup("ExpressionEscape") )
			return new ExpressionEscapeForm(name,feature,this);
		else if ( type == Identifier.lookup("StatementEscape") )
			return new StatementEscapeForm(name,feature,this);
		else if ( type == Identifier.lookup("FieldEscape") )
			return new FieldEscapeForm(name,feature,this);
		else if ( type == Identifier.lookup("TopLevelEscape") )
			return new TopLevelEscapeForm(name,feature,this);
		else {
			// The null is stored in bindings; the bind and unbind loops skip it.
			System.out.println("Build: bad parameter type: "+type.toString());
			return null;
		}
	}
}
