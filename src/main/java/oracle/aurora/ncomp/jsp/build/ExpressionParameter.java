package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * An Expression parameter, bound in the expression map: the name stands for an expression, the
 * parameter's value when the built code runs.
 */
class ExpressionParameter
	extends BuildParameter
{
	ExpressionParameter(Identifier name,Build feature)
	{ super(name,feature.getParser().getExpressionMap()); }

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the name
		return reifier();
	}

	Object reifier() { return new ExpressionReifier(name); }
}
