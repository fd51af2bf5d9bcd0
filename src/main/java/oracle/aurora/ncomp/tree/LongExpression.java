package oracle.aurora.ncomp.tree;

public class LongExpression extends ConstantExpression {
    public LongExpression(int where, long value) {
	super(LONGVAL, where, new Long(value));
    }

    /** The smallest long has no positive literal of its own type. */
    protected String literal() {
	long l = ((Long) value).longValue();
	return l == Long.MIN_VALUE ? "(-9223372036854775807L - 1L)" : l + "L";
    }
}
