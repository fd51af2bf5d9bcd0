package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * A Field parameter, bound in the field map: the name (with a semicolon after it) stands for a
 * member, the parameter's value when the built code runs.
 */
class FieldParameter
	extends BuildParameter
{
	FieldParameter(Identifier name,Build feature)
	{ super(name,feature.getParser().getFieldMap()); }

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the name
		scanOptionalSemicolon();
		return reifier();
	}

	Object reifier() { return new FieldReifier(name); }
}
