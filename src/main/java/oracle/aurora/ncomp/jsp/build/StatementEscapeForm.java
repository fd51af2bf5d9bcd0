package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A Statement escape, bound in the statement map: "q(<Java expression>)" (with a semicolon
 * after it) stands for a statement, the value of the Java expression.
 */
class StatementEscapeForm
	extends EscapeForm
{
	StatementEscapeForm(Identifier name,Build feature,BuildConfiguration config)
	{ super(name,feature.getParser().getStatementMap(),config); }

	Object reifier(Expression escaped)
		throws SyntaxError, IOException
	{
		scanOptionalSemicolon();
		return new StatementReifier(escaped);
	}
}
