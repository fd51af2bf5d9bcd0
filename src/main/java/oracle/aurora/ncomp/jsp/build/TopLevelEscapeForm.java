package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A TopLevel escape, bound in the top level map: "q(<Java expression>)" stands for a top level
 * declaration, the value of the Java expression.
 */
class TopLevelEscapeForm
	extends EscapeForm
{
	TopLevelEscapeForm(Identifier name,Build feature,BuildConfiguration config)
	{ super(name,feature.getParser().getTopLevelMap(),config); }

	Object reifier(Expression escaped) { return new TopLevelReifier(escaped); }
}
