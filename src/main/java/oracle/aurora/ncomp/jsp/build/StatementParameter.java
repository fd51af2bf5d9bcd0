package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * A Statement parameter, bound in the statement map: the name (with a semicolon after it)
 * stands for a statement, the parameter's value when the built code runs.
 */
class StatementParameter
	extends BuildParameter
{
	StatementParameter(Identifier name,Build feature)
	{ super(name,feature.getParser().getStatementMap()); }

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the name
		scanOptionalSemicolon();
		return reifier();
	}

	Object reifier() { return new StatementReifier(name); }
}
