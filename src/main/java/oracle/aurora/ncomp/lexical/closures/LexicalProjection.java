package oracle.aurora.ncomp.lexical.closures;

import java.util.Stack;
import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.*;

/**
 * The lexical projection of the anonymous classes in one field or method: for each
 * anonymous class (a new with a class body), the locals and parameters of the enclosing
 * methods that its body uses, in the order of first use. A name is looked up the way Java
 * does: the innermost declaration seen so far wins, a local is visible from its declarator
 * to the end of its block, and the fields of an anonymous class hide outer locals in its
 * body. A local used only by a nested anonymous class belongs to the projections of every
 * anonymous class around the use, up to the one it is declared in.
 */
public class LexicalProjection {
    /** An anonymous class creation with what the walk learns about it. */
    static class Closure {
	NewInstanceExpression node;
	Object holder;			// the node or array that holds node
	int depth;			// the scope frames outside the class
	Vector projection = new Vector();	// the captured locals, SourceFields
	Vector late = new Vector();	// initializers that use captured locals
	FieldDefinition member;		// its member being walked
	FieldDefinition method;		// the member the creation is in
    }

    protected Vector closures = new Vector();
    /** Frames of names in scope, innermost last: locals (SourceFields of no class) or members. */
    private Vector frames = new Vector();
    private Stack open = new Stack();
    private Stack members = new Stack();

    /** Walks the field or method f. */
    public LexicalProjection(FieldDefinition f) {
	visitMember(f, f);
    }

    /** The anonymous class creations, in the order they start. */
    public Vector getClosures() {
	Vector v = new Vector();
	for (int i = 0; i < closures.size(); i++) {
	    v.addElement(((Closure) closures.elementAt(i)).node);
	}
	return v;
    }

    /** The captured locals of the class that node creates, as SourceFields of no class. */
    public Vector getProjection(NewInstanceExpression node) {
	for (int i = 0; i < closures.size(); i++) {
	    Closure c = (Closure) closures.elementAt(i);
	    if (c.node == node) {
		return c.projection;
	    }
	}
	return null;
    }

    /** The member (of the class walked, or of a class in it) that node is in. */
    public FieldDefinition getMethod(NewInstanceExpression node) {
	for (int i = 0; i < closures.size(); i++) {
	    Closure c = (Closure) closures.elementAt(i);
	    if (c.node == node) {
		return c.method;
	    }
	}
	return null;
    }

    void visitMember(FieldDefinition f, Object holder) {
	members.push(f);
	frames.addElement(new Vector());
	if (f.isMethod() && f.getArguments() != null) {
	    Identifier[] names = f.getArguments();
	    Type[] types = f.getType().getArgumentTypes();
	    for (int i = 0; i < types.length; i++) {
		bind(names[names.length - types.length + i], types[i]);
	    }
	}
	visit(f.getValue(), holder);
	frames.removeElementAt(frames.size() - 1);
	members.pop();
    }

    void visitClass(SourceClass c) {
	Vector fields = new Vector();
	for (FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField()) {
	    if (f.isVariable()) {
		fields.addElement(f);
	    }
	}
	frames.addElement(fields);
	for (FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField()) {
	    if (!open.empty() && ((Closure) open.peek()).node.getBody() == c) {
		((Closure) open.peek()).member = f;
	    }
	    visitMember(f, f);
	}
	frames.removeElementAt(frames.size() - 1);
    }

    void visit(Object o, Object holder) {
	if (o instanceof Object[]) {
	    Object[] a = (Object[]) o;
	    for (int i = 0; i < a.length; i++) {
		visit(a[i], a);
	    }
	} else if (o instanceof IdentifierExpression) {
	    use(((IdentifierExpression) o).getIdentifier());
	} else if (o instanceof NewInstanceExpression) {
	    // the class name is no use of a variable; the arguments are outside the body
	    NewInstanceExpression n = (NewInstanceExpression) o;
	    visit(n.getArguments(), n);
	    if (n.getBody() != null) {
		Closure c = new Closure();
		c.node = n;
		c.holder = holder;
		c.depth = frames.size();
		c.method = (FieldDefinition) members.peek();
		closures.addElement(c);
		open.push(c);
		visitClass(n.getBody());
		open.pop();
	    }
	} else if (o instanceof DeclarationStatement) {
	    Object[] parts = ((Syntax) o).getParts();
	    Type t = typeOf((Expression) parts[1]);
	    Expression[] args = (Expression[]) parts[2];
	    for (int i = 0; i < args.length; i++) {
		if (args[i] instanceof AssignExpression) {
		    AssignExpression a = (AssignExpression) args[i];
		    declare(a.getLeft(), t);
		    visit(a.getRight(), a);
		} else {
		    declare(args[i], t);
		}
	    }
	} else if (o instanceof SourceClass) {
	    visitClass((SourceClass) o);		// a local or member class
	} else if (o instanceof Syntax) {
	    boolean block = o instanceof CompoundStatement || o instanceof ForStatement
		|| o instanceof SwitchStatement || o instanceof CatchStatement;
	    Object[] parts = ((Syntax) o).getParts();
	    if (block) {
		frames.addElement(new Vector());
	    }
	    if (o instanceof CatchStatement) {
		bind((Identifier) parts[1], typeOf((Expression) parts[0]));
	    }
	    for (int i = 0; i < parts.length; i++) {
		visit(parts[i], o);
	    }
	    if (block) {
		frames.removeElementAt(frames.size() - 1);
	    }
	}
    }

    /** Declares the local a declarator names: x, or x[] as an array access with no index. */
    void declare(Expression e, Type t) {
	for (; e instanceof ArrayAccessExpression; e = ((ArrayAccessExpression) e).getRight()) {
	    t = Type.tArray(t);
	}
	if (e instanceof IdentifierExpression) {
	    bind(((IdentifierExpression) e).getIdentifier(), t);
	}
    }

    void bind(Identifier name, Type t) {
	((Vector) frames.lastElement())
	    .addElement(new SourceField(0, null, null, 0, t, name, null, null, null));
    }

    /** Looks name (or the first part of a qualified name) up and records a capture. */
    void use(Identifier name) {
	String s = name.toString();
	if (s.indexOf('.') >= 0) {
	    name = Identifier.lookup(s.substring(0, s.indexOf('.')));
	}
	for (int i = frames.size() - 1; i >= 0; i--) {
	    Vector frame = (Vector) frames.elementAt(i);
	    for (int j = frame.size() - 1; j >= 0; j--) {
		FieldDefinition v = (FieldDefinition) frame.elementAt(j);
		if (v.getName() != name) {
		    continue;
		}
		if (v.getClassDefinition() != null) {
		    return;		// a field of a class in the walk
		}
		for (int k = 0; k < open.size(); k++) {
		    Closure c = (Closure) open.elementAt(k);
		    if (c.depth > i && !c.projection.contains(v)) {
			c.projection.addElement(v);
		    }
		    FieldDefinition m = c.member;
		    if (c.depth > i && (m.isInitializer() || m.getValue() instanceof Expression)
			&& !m.isStatic() && !c.late.contains(m)) {
			c.late.addElement(m);
		    }
		}
		return;
	    }
	}
    }

    /** The type a type expression stands for. */
    static Type typeOf(Expression e) {
	if (e.getType() == null && e instanceof IdentifierExpression) {
	    return Type.tClass(((IdentifierExpression) e).getIdentifier());
	}
	return e.getType();
    }
}
