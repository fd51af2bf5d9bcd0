package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * An Expression escape, bound in the expression map: "q(<Java expression>)" stands for an
 * expression, the value of the Java expression.
 */
class ExpressionEscapeForm
	extends EscapeForm
{
	ExpressionEscapeForm(Identifier name,Build feature,BuildConfiguration config)
	{ super(name,feature.getParser().getExpressionMap(),config); }

	Object reifier(Expression escaped)
	{
		return new ExpressionReifier(escaped);
	}
}
