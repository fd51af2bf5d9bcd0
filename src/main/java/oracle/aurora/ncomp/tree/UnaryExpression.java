package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An operator with one operand, right. Prefix operators print their name before the
 * operand, postfix ones after it.
 */
public class UnaryExpression extends Expression {
    protected Expression right;

    protected UnaryExpression(int op, int where, Expression right) {
	super(op, where);
	this.right = right;
    }

    public Expression getRight() { return right; }
    public void setRight(Expression right) { this.right = right; }

    public Object[] getParts() {
	return new Object[] { right };
    }

    public void print(SourcePrintStream s) {
	if (isMetaObject()) {
	    super.print(s);
	} else if (op == POSTINC || op == POSTDEC) {
	    printOperand(s, right, precedence());
	    s.print(opNames[op]);
	} else {
	    s.print(opNames[op]);
	    // "- -x" and "+ +x" must not print as a decrement or increment
	    if (right instanceof UnaryExpression || right.precedence() < precedence()
		|| (right.isConstant() && right.toString().startsWith("-"))) {
		s.print(" ");
	    }
	    printOperand(s, right, precedence());
	}
    }
}
