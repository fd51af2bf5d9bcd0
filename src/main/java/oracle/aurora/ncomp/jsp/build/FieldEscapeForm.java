package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A Field escape, bound in the field map: "q(<Java expression>)" (with a semicolon after it)
 * stands for a member, the value of the Java expression.
 */
class FieldEscapeForm
	extends EscapeForm
{
	FieldEscapeForm(Identifier name,Build feature,BuildConfiguration config)
	{ super(name,feature.getParser().getFieldMap(),config); }

	Object reifier(Expression escaped)
		throws SyntaxError, IOException
	{
		scanOptionalSemicolon();
		return new FieldReifier(escaped);
	}
}
