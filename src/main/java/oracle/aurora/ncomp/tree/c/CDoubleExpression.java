package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.tree.DoubleExpression;

/**
 * A double constant in C code. A double literal prints the same in C as in Java (no suffix;
 * NaN and the infinities as quotients), so this is the Java one under the C name.
 */
public class CDoubleExpression extends DoubleExpression {
    public CDoubleExpression(int where, double value) {
	super(where, value);
    }
}
