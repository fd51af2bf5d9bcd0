/*
 * Node for array creation. print recovers the base element type and the dimension count from
 * right's array type, then writes sized brackets for the given dimensions, empty brackets for the
 * rest, and any initializer.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * new T[d1]...[dk][]...[] or new T[]...[] {init}: right is the whole array type, args the
 * given dimensions, init the initializer or null.
 */
public class NewArrayExpression extends Expression {
    protected Expression right;
    protected Expression[] args;
    protected Expression init;

    public NewArrayExpression(int where, Expression right, Expression[] args, Expression init) {
	super(NEWARRAY, where);
	this.right = right;
	this.args = args;
	this.init = init;
    }

    public Expression[] getArguments() { return args; }
    public Expression getInitializer() { return init; }

    public Object[] getParts() {
	return new Object[] { right, args, init };
    }

    public void print(SourcePrintStream s) {
	// right must already have its type set, since the dimension count is derived from that type
	// rather than from args.
	Type t = right.getType();
	int dims = 0;
	// Unwraps one array level per pass; for int[][][] t ends as int and dims is 3.
	while (t.isArrayType()) {
	    t = t.getElementType();
	    dims++;
	}
	s.print("new ");
	print(s, t);
	for (int i = 0; i < dims; i++) {
	    // The first args.length dimensions print their size expressions and the rest print empty.
	    // For int[][][] with args {n} this gives new int[n][][]; any args beyond dims are not
	    // printed.
	    if (i < args.length) {
		s.print("[");
		args[i].print(s);
		s.print("]");
	    } else {
		s.print("[]");
	    }
	}
	if (init != null) {
	    // The initializer follows the brackets after a space, as in new int[] {1, 2}.
	    s.print(" ");
	    init.print(s);
	}
    }
}
