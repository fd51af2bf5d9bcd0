package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A Type parameter with an initializer: the name stands for the initializer.
 */
class TypeParameterInitialized
	extends TypeParameter
{
	private Expression initializer;

	TypeParameterInitialized(Identifier name,Expression initializer_,Build feature)
	{
		super(name,feature);
		initializer = initializer_;
	}

	Object reifier() { return new TypeReifier(initializer); }
}
