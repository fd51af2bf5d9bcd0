package oracle.aurora.ncomp.tree;

public class FloatExpression extends ConstantExpression {
    public FloatExpression(int where, float value) {
	super(FLOATVAL, where, new Float(value));
    }

    /** Valid as Java and as C; NaN and the infinities are written as quotients. */
    protected String literal() {
	float f = ((Float) value).floatValue();
	if (Float.isNaN(f)) {
	    return "(0.0f / 0.0f)";
	} else if (Float.isInfinite(f)) {
	    return f > 0 ? "(1.0f / 0.0f)" : "(-1.0f / 0.0f)";
	}
	return Float.toString(f) + "f";
    }
}
