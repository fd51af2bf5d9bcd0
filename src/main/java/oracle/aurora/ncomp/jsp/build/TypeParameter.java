package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * A Type parameter, bound in the expression map: the name stands for a type, the parameter's
 * value when the built code runs.
 */
class TypeParameter
	extends BuildParameter
{
	TypeParameter(Identifier name,Build feature)
	{ super(name,feature.getParser().getExpressionMap()); }

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the name
		return reifier();
	}

	Object reifier() { return new TypeReifier(name); }
}
