/*
 * A placeholder type that stands for an expression and gives it back from constructor(). Each
 * instance gets a distinct signature string.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class TypeReifier
	extends Type
{
	/**
	 * Incremented on each construction, so two reifiers built from the same expression still
	 * differ: the first gets -0 and the next -1.
	 */
	private static int count = 0;
	Expression expr;
	protected static String makeUniqueTypeSignature(String exprStr_)
	{ return "<Type-Reifier-"+(count++)+" "+exprStr_; }
	TypeReifier(Expression expr_)
	{
		super(0,makeUniqueTypeSignature(expr_.toString()));
		expr = expr_;
	}
	TypeReifier(Identifier id) { this(new IdentifierExpression(0,id)); }
	public Expression constructor() { return expr; }
	public boolean isMetaObject() { return true; }
}
