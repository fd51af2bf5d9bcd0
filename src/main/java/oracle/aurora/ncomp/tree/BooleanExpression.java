/*
 * Constant node holding a boxed boolean, which prints as true or false.
 */
package oracle.aurora.ncomp.tree;

public class BooleanExpression extends ConstantExpression {
    public BooleanExpression(int where, boolean value) {
	super(BOOLEANVAL, where, new Boolean(value));
    }
}
