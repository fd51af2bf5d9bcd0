package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * Placeholder top level declaration; constructor() returns the expression it stands for.
 */
class TopLevelReifier
	extends TopLevel
{
	Expression expr;
	TopLevelReifier(Identifier id) { expr = new IdentifierExpression(0,id); }
	TopLevelReifier(Expression expr_) { expr = expr_; }
	public Expression constructor() { return expr; }
	public boolean isMetaObject() { return true; }
}
