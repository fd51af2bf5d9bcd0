package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A Type escape, bound in the expression map: "q(<Java expression>)" stands for a type, the
 * value of the Java expression.
 */
class TypeEscapeForm
	extends EscapeForm
{
	TypeEscapeForm(Identifier name,Build feature,BuildConfiguration config)
	{ super(name,feature.getParser().getExpressionMap(),config); }

	Object reifier(Expression escaped)
	{
		return new TypeReifier(escaped);
	}
}
