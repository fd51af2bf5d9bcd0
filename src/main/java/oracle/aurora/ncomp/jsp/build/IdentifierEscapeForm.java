package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * An Identifier escape, bound in the expression map: "q(<Java expression>)" stands for an
 * identifier, the value of the Java expression.
 */
class IdentifierEscapeForm
	extends EscapeForm
{
	IdentifierEscapeForm(Identifier name,Build feature,BuildConfiguration config)
	{ super(name,feature.getParser().getExpressionMap(),config); }

	Object reifier(Expression escaped)
	{
		return new IdentifierReifier(escaped);
	}
}
