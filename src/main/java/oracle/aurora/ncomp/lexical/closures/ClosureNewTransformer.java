package oracle.aurora.ncomp.lexical.closures;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.*;

/**
 * Closure conversion: each anonymous class creation in a method that uses locals of the
 * enclosing methods gets them passed explicitly.
 * <pre>
 *     new T(args) { ... x ... }
 * </pre>
 * becomes
 * <pre>
 *     new T(args) { X x; T closureInit$(X x) { this.x = x; return this; } ... x ... }.closureInit$(x)
 * </pre>
 * so that the body uses its own copies (captured locals are final, so the copies stay
 * equal). Instance variable initializers and initializer blocks, from the first that uses
 * a captured local on, move into closureInit$ in order, as they would otherwise run
 * before the copies are set.
 */
public class ClosureNewTransformer extends FieldTransformer implements Constants {
    static final Identifier idClosureInit = Identifier.lookup("closureInit$");

    public void run(SourceField f) {
	LexicalProjection p = new LexicalProjection(f);
	// inner classes first: an outer one may move the initializer that holds an inner one
	for (int i = p.closures.size() - 1; i >= 0; i--) {
	    LexicalProjection.Closure c = (LexicalProjection.Closure) p.closures.elementAt(i);
	    if (c.projection.size() > 0) {
		convert(c);
	    }
	}
    }

    void convert(LexicalProjection.Closure c) {
	SourceClass body = c.node.getBody();
	int n = c.projection.size();
	Identifier[] names = new Identifier[n];
	Type[] types = new Type[n];
	Expression[] args = new Expression[n];
	Vector statements = new Vector();
	for (int i = 0; i < n; i++) {
	    FieldDefinition v = (FieldDefinition) c.projection.elementAt(i);
	    names[i] = v.getName();
	    types[i] = v.getType();
	    args[i] = new IdentifierExpression(0, names[i]);
	    body.addMember(new SourceField(0, body, null, 0, types[i], names[i], null, null, null));
	    statements.addElement(assign(names[i], new IdentifierExpression(0, names[i])));
	}
	boolean moving = false;
	for (FieldDefinition f = body.getFirstField(); f != null; f = f.getNextField()) {
	    moving |= c.late.contains(f);
	    if (!moving || f.isStatic()) {
		continue;
	    } else if (f.isInitializer()) {
		statements.addElement(f.getValue());
		f.setValue(new CompoundStatement(0, new Statement[0]));
	    } else if (f.getValue() instanceof Expression) {
		Expression e = (Expression) f.getValue();
		if (e instanceof ArrayExpression) {
		    e = new NewArrayExpression(0, new TypeExpression(0, f.getType()),
					       new Expression[0], e);
		}
		statements.addElement(assign(f.getName(), e));
		f.setValue(null);
		f.setModifiers(f.getModifiers() & ~M_FINAL);
	    }
	}
	statements.addElement(new ReturnStatement(0, new ThisExpression(0)));
	Statement[] s = new Statement[statements.size()];
	statements.copyInto(s);
	body.addMember(new SourceField(env, body, null, 0,
				       Type.tMethod(LexicalProjection.typeOf(c.node.getRight()), types),
				       idClosureInit, names, null, new CompoundStatement(0, s)));
	Expression call = new MethodExpression(c.node.getWhere(), c.node, idClosureInit, args);
	if (!replace(c.holder, c.node, call)) {
	    env.output("closure conversion: cannot replace " + c.node.toString());
	}
    }

    /** this.name = e; */
    static Statement assign(Identifier name, Expression e) {
	return new ExpressionStatement(0, new AssignExpression(0,
	    new FieldExpression(0, new ThisExpression(0), name), e));
    }

    /** Puts replacement where holder, an array or a node, holds old. */
    static boolean replace(Object holder, Object old, Object replacement) {
	if (holder instanceof Object[]) {
	    Object[] a = (Object[]) holder;
	    for (int i = 0; i < a.length; i++) {
		if (a[i] == old) {
		    a[i] = replacement;
		    return true;
		}
	    }
	    return false;
	}
	// a node keeps its parts in its fields
	for (Class k = holder.getClass(); k != null; k = k.getSuperclass()) {
	    Field[] fields = k.getDeclaredFields();
	    for (int i = 0; i < fields.length; i++) {
		if (Modifier.isStatic(fields[i].getModifiers())) {
		    continue;
		}
		try {
		    fields[i].setAccessible(true);
		    if (fields[i].get(holder) == old) {
			fields[i].set(holder, replacement);
			return true;
		    }
		} catch (Exception e) {
		    // not this field
		}
	    }
	}
	return false;
    }
}
