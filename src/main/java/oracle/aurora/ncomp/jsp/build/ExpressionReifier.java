/*
 * Wraps an expression as a meta-object that can stand in expression position, holding it as the
 * operand of a pre-increment node.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.PreIncExpression;

class ExpressionReifier
	extends PreIncExpression
{
	ExpressionReifier(Expression expr) { super(0,expr); }
	ExpressionReifier(Identifier id) { this(new IdentifierExpression(0,id)); }
	/**
	 * Gives back the operand that was passed to the super constructor.
	 */
	public Expression constructor() { return right; }
	public boolean isMetaObject() { return true; }
}
