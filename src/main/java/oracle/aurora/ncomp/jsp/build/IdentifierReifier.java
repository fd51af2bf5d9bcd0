/*
 * Stands in for an identifier as a meta-object; its name text is built from the wrapped identifier
 * or expression.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class IdentifierReifier
	extends Identifier
{
	Expression expr;
	public boolean isSelfResolvable() { return true; }
	IdentifierReifier(Identifier id) {
		super("<IdReifier \""+id+"\">");
		expr = new IdentifierExpression(0,id);
	}
	IdentifierReifier(Expression expr_)
	{
		// A dot in the expression's text becomes a colon, so a.b shows as a:b inside the name.
		super(("<escaper "+expr_+">").replace('.',':'));
		expr = expr_;
	}
	public Expression constructor() { return expr; }
	public boolean isMetaObject() { return true; }
}
