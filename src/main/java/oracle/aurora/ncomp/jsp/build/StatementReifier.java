package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * Placeholder statement; constructor() returns the expression held by the expression statement.
 */
class StatementReifier
	extends ExpressionStatement
{
	StatementReifier(Identifier id) { super(0,new IdentifierExpression(0,id)); }
	StatementReifier(Expression expr) { super(0,expr); }
	public Expression constructor() { return expr; }
	public boolean isMetaObject() { return true; }
}
