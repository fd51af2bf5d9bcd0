package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class FieldReifier
	extends FieldDefinition
{
	Expression expr;

	// "placeholder" field meta objects for dynamic field binding
	// for forms of class type like field macros.
	FieldReifier(Expression expr_) {
		// The name is built from the expression text, so two reifiers for equal text get the same
		// identifier. The type is the error type.
		super(0,null,0,Type.tError,
			  Identifier.lookup("<FieldReifier "+expr_+">"),null,null);
		expr = expr_;
	}

	FieldReifier(Identifier id) { this(new IdentifierExpression(0,id)); }
	public Expression constructor() { return expr; }
	public boolean isMetaObject() { return true; }
}
