package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A TopLevel parameter with an initializer: the name stands for the initializer.
 */
class TopLevelParameterInitialized
	extends TopLevelParameter
{
	private Expression initializer;

	TopLevelParameterInitialized(Identifier name,Expression initializer_,Build feature)
	{
		super(name,feature);
		initializer = initializer_;
	}

	Object reifier() { return new TopLevelReifier(initializer); }
}
