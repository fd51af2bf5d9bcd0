package oracle.aurora.ncomp.tree;

public class DoubleExpression extends ConstantExpression {
    public DoubleExpression(int where, double value) {
	super(DOUBLEVAL, where, new Double(value));
    }

    /** Always with a point or an exponent; NaN and the infinities are written as quotients. */
    protected String literal() {
	double d = ((Double) value).doubleValue();
	if (Double.isNaN(d)) {
	    return "(0.0 / 0.0)";
	} else if (Double.isInfinite(d)) {
	    return d > 0 ? "(1.0 / 0.0)" : "(-1.0 / 0.0)";
	}
	return Double.toString(d);
    }
}
