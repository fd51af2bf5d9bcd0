package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * An Identifier parameter with an initializer: the name stands for the initializer.
 */
class IdentifierParameterInitialized
	extends IdentifierParameter
{
	private Expression initializer;

	IdentifierParameterInitialized(Identifier name,Expression initializer_,Build feature)
	{
		super(name,feature);
		initializer = initializer_;
	}

	Object reifier() { return new IdentifierReifier(initializer); }
}
