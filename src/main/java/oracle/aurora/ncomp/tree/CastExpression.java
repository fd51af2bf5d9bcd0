package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * (left) right: left is the type, a TypeExpression or a name.
 */
public class CastExpression extends BinaryExpression {
    public CastExpression(int where, Expression left, Expression right) {
	super(CAST, where, left, right);
    }

    public void print(SourcePrintStream s) {
	s.print("(");
	left.print(s);
	s.print(") ");
	// Java reads (Name) -x as a subtraction; only a primitive cast may take a signed operand
	boolean primitive = left instanceof TypeExpression && left.getType().isPrimitive();
	String text = primitive ? "" : right.toString();
	printOperand(s, right, text.startsWith("-") || text.startsWith("+") ? 101 : precedence());
    }
}
