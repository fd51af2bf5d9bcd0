/*
 * Node for cond ? left : right; the inherited left and right fields hold the two branches.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * cond ? left : right.
 */
public class ConditionalExpression extends BinaryExpression {
    protected Expression cond;

    public ConditionalExpression(int where, Expression cond, Expression left, Expression right) {
	super(COND, where, left, right);
	this.cond = cond;
    }

    public Expression getCondition() { return cond; }

    public Object[] getParts() {
	return new Object[] { cond, left, right };
    }

    public void print(SourcePrintStream s) {
	// cond uses precedence + 1, so a nested conditional in the condition gets parentheses. left
	// needs none, since ? and : enclose it. right keeps the same precedence, so a ? b : c ? d : e
	// prints without parentheses.
	printOperand(s, cond, precedence() + 1);
	s.print(" ? ");
	left.print(s);
	s.print(" : ");
	printOperand(s, right, precedence());
    }
}
