package oracle.aurora.ncomp.tree;

import java.io.ByteArrayOutputStream;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * The root of the syntax trees. A tree prints itself as source text and can make the
 * expression that constructs it (constructor()), so that code which builds trees can be
 * generated from a tree.
 * <p>
 * A meta object (isMetaObject() true) stands for a piece of tree computed elsewhere; it
 * prints as its constructor().
 */
public class Syntax implements Constants {
    protected int where;

    protected Syntax() {}

    protected Syntax(int where) {
	this.where = where;
    }

    public int getWhere() { return where; }

    /** Prints the tree as source text. */
    public void print(SourcePrintStream s) {
	if (isMetaObject()) {
	    constructor().print(s);
	}
    }

    public String toString() {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	SourcePrintStream s = new SourcePrintStream(out);
	print(s);
	s.flush();
	return out.toString();
    }

    public boolean isMetaObject() {
	return false;
    }

    /**
     * The arguments, after the position, of the constructor that builds this node: syntax
     * trees, identifiers, types, arrays of these, boxed numbers, strings or null.
     */
    public Object[] getParts() {
	return new Object[0];
    }

    /** The expression that builds this node: new <its class>(0, <its parts' constructors>...). */
    public Expression constructor() {
	Object[] parts = getParts();
	Expression[] args = new Expression[parts.length + 1];
	args[0] = make(0);
	for (int i = 0; i < parts.length; i++) {
	    args[i + 1] = reify(parts[i]);
	}
	return makeConstructorCall(args);
    }

    /** The expression new <this node's class>(args). */
    protected Expression makeConstructorCall(Expression... args) {
	return new NewInstanceExpression(0,
	    new IdentifierExpression(0, Identifier.lookup(getClass().getName())), args);
    }

    /** The expression that yields the value o, one of the kinds getParts() answers. */
    public static Expression reify(Object o) {
	if (o == null) {
	    return new NullExpression(0);
	} else if (o instanceof Syntax) {
	    return ((Syntax) o).constructor();
	} else if (o instanceof Identifier) {
	    return ((Identifier) o).constructor();
	} else if (o instanceof Type) {
	    return ((Type) o).constructor();
	} else if (o instanceof Integer) {
	    return make(((Integer) o).intValue());
	} else if (o instanceof Character) {
	    return new CharExpression(0, ((Character) o).charValue());
	} else if (o instanceof Long) {
	    return new LongExpression(0, ((Long) o).longValue());
	} else if (o instanceof Float) {
	    return make(((Float) o).floatValue());
	} else if (o instanceof Double) {
	    return new DoubleExpression(0, ((Double) o).doubleValue());
	} else if (o instanceof Boolean) {
	    return new BooleanExpression(0, ((Boolean) o).booleanValue());
	} else if (o instanceof String) {
	    return make((String) o);
	} else if (o instanceof Object[]) {
	    Object[] a = (Object[]) o;
	    Expression[] elements = new Expression[a.length];
	    for (int i = 0; i < a.length; i++) {
		elements[i] = reify(a[i]);
	    }
	    return new NewArrayExpression(0,
		new TypeExpression(0, Type.tArray(Type.tClass(
		    Identifier.lookup(o.getClass().getComponentType().getName())))),
		new Expression[0], new ArrayExpression(0, elements));
	}
	return make(o.toString());
    }

    /** A string literal. */
    public static Expression make(String s) {
	return new StringExpression(0, s);
    }

    public static Expression make(int i) {
	return new IntExpression(0, i);
    }

    public static Expression make(float f) {
	return new FloatExpression(0, f);
    }

    /** The expression that builds s. */
    public static Expression make(Syntax s) {
	return s.constructor();
    }

    /** Prints o, an identifier, a type or a tree; a type prints as it is written. */
    public static void print(SourcePrintStream s, Object o) {
	if (o instanceof Identifier) {
	    ((Identifier) o).print(s);
	} else if (o instanceof Type) {
	    Type t = (Type) o;
	    if (t.isMetaObject()) {
		t.constructor().print(s);
	    } else {
		s.print(t.typeString("", true, false));
	    }
	} else if (o != null) {
	    ((Syntax) o).print(s);
	}
    }
}
