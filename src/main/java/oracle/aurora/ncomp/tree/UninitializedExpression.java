package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * The value of a local variable the flow analysis has seen no store to.
 */
public class UninitializedExpression extends ObjectExpression {
    public UninitializedExpression(int where, Type type) {
	super(UNINITIALIZED, where, type, null);
    }

    public Object[] getParts() {
	return new Object[] { type };
    }

    protected String describe() {
	return "uninitialized";
    }
}
