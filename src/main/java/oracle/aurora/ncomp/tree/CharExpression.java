/*
 * Constant node for a char; literal escapes it and wraps it in single quotes.
 */
package oracle.aurora.ncomp.tree;

public class CharExpression extends ConstantExpression {
    public CharExpression(int where, char value) {
	super(CHARVAL, where, new Character(value));
    }

    protected String literal() {
	return "'" + StringExpression.escape(value.toString(), '\'') + "'";
    }
}
