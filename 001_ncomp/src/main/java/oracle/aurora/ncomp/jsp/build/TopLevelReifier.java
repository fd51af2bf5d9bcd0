package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * Unlike the other reifiers this extends nothing and only holds the expression.
 */
class TopLevelReifier
{
	Expression expr;
	TopLevelReifier(Identifier id) { expr = new IdentifierExpression(0,id); }
	TopLevelReifier(Expression expr_) { expr = expr_; }
	public Expression constructor() { return expr; }
	public boolean isMetaObject() { return true; }
}
