package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A Field parameter with an initializer: the name stands for the initializer.
 */
class FieldParameterInitialized
	extends FieldParameter
{
	private Expression initializer;

	FieldParameterInitialized(Identifier name,Expression initializer_,Build feature)
	{
		super(name,feature);
		initializer = initializer_;
	}

	Object reifier() { return new FieldReifier(initializer); }
}
