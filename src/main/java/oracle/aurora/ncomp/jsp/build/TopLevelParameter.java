package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * A TopLevel parameter, bound in the top level map: the name stands for a top level
 * declaration, the parameter's value when the built code runs.
 */
class TopLevelParameter
	extends BuildParameter
{
	TopLevelParameter(Identifier name,Build feature)
	{ super(name,feature.getParser().getTopLevelMap()); }

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the name
		return reifier();
	}

	Object reifier() { return new TopLevelReifier(name); }
}
