package oracle.aurora.ncomp.tree;

public class IntExpression extends ConstantExpression {
    public IntExpression(int where, int value) {
	super(INTVAL, where, new Integer(value));
    }

    public IntExpression(int value) {
	this(0, value);
    }

    public int getIntValue() {
	return ((Integer) value).intValue();
    }

    /** The smallest int has no positive literal of its own type. */
    protected String literal() {
	return getIntValue() == Integer.MIN_VALUE ? "(-2147483647 - 1)" : super.literal();
    }
}
