package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A Statement parameter with an initializer: the name stands for the initializer.
 */
class StatementParameterInitialized
	extends StatementParameter
{
	private Expression initializer;

	StatementParameterInitialized(Identifier name,Expression initializer_,Build feature)
	{
		super(name,feature);
		initializer = initializer_;
	}

	Object reifier() { return new StatementReifier(initializer); }
}
