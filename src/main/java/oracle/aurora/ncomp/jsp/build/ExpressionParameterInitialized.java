package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * An Expression parameter with an initializer: the name stands for the initializer.
 */
class ExpressionParameterInitialized
	extends ExpressionParameter
{
	private Expression initializer;

	ExpressionParameterInitialized(Identifier name,Expression initializer_,Build feature)
	{
		super(name,feature);
		initializer = initializer_;
	}

	Object reifier() { return new ExpressionReifier(initializer); }
}
