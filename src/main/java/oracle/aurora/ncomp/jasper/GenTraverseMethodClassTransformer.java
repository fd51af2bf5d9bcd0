package oracle.aurora.ncomp.jasper;

import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.*;

/**
 * Gives a class the method
 * <pre>
 *     public void traverse(oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker walker)
 * </pre>
 * that lets the walker follow each syntax tree the instance holds: every non-static field
 * whose type is Syntax, a subclass of it or an array of these, in declaration order,
 * skipping nulls.
 */
public class GenTraverseMethodClassTransformer extends ClassTransformer implements Constants {
    static final Identifier idTraverse = Identifier.lookup("traverse");
    static final Identifier idWalker = Identifier.lookup("walker");
    static final Identifier idFollow = Identifier.lookup("follow");
    static final Identifier idI = Identifier.lookup("i");
    static final Identifier idLength = Identifier.lookup("length");
    static final Type tWalker
	= Type.tClass(Identifier.lookup("oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker"));

    /** Where an unqualified type name of a field is looked for, after the class's own package. */
    static final String[] packages = {
	"", "oracle.aurora.ncomp.tree.", "oracle.aurora.ncomp.javac.", "oracle.aurora.ncomp.java."
    };

    public void run(SourceClass c) {
	Vector body = new Vector();
	for (FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField()) {
	    Type t = f.getType();
	    if (!f.isVariable() || f.isStatic() || f.getValue() instanceof SourceClass
		|| !isSyntax(t.isArrayType() ? t.getElementType() : t, c)) {
		continue;
	    }
	    Expression field = new FieldExpression(0, new ThisExpression(0), f.getName());
	    if (t.isArrayType()) {
		Expression i = new IdentifierExpression(0, idI);
		body.addElement(new ForStatement(0,
		    new DeclarationStatement(0, 0, new TypeExpression(0, Type.tInt),
			new Expression[] { new AssignExpression(0, i, new IntExpression(0)) }),
		    new AndExpression(0, notNull(field),
			new LessExpression(0, i, new FieldExpression(0, field, idLength))),
		    new PostIncExpression(0, i),
		    follow(new ArrayAccessExpression(0, field, i))));
	    } else {
		body.addElement(follow(field));
	    }
	}
	Statement[] statements = new Statement[body.size()];
	body.copyInto(statements);
	c.addMember(new SourceField(env, c, null, M_PUBLIC,
				    Type.tMethod(Type.tVoid, new Type[] { tWalker }), idTraverse,
				    new Identifier[] { idWalker }, null,
				    new CompoundStatement(0, statements)));
    }

    /** if (e != null) walker.follow(e); */
    Statement follow(Expression e) {
	return new IfStatement(0, notNull(e),
	    new ExpressionStatement(0, new MethodExpression(0,
		new IdentifierExpression(0, idWalker), idFollow, new Expression[] { e })),
	    null);
    }

    Expression notNull(Expression e) {
	return new NotEqualExpression(0, e, new NullExpression(0));
    }

    /** Whether t is a class type that is Syntax or extends it. */
    protected boolean isSyntax(Type t, ClassDefinition c) {
	if (!t.isClassType()) {
	    return false;
	}
	Identifier name = t.getClassName();
	Identifier pkg = c.getName().getQualifier();
	for (int i = -1; i < packages.length; i++) {
	    String prefix = i >= 0 ? packages[i] : pkg != null ? pkg + "." : null;
	    if (prefix == null) {
		continue;
	    }
	    try {
		return Syntax.class.isAssignableFrom(Class.forName(prefix + name, false,
								   getClass().getClassLoader()));
	    } catch (ClassNotFoundException e) {
		// not in this package
	    }
	}
	// a class parsed before: look at its super class
	for (Enumeration e = env.getClasses(); e.hasMoreElements();) {
	    ClassDeclaration d = (ClassDeclaration) e.nextElement();
	    ClassDefinition def = d.getClassDefinition();
	    if (def != null && def != c && d.getName().getFlatName() == name.getFlatName()
		&& def.getSuperClass() != null) {
		return isSyntax(def.getSuperClass().getType(), def);
	    }
	}
	return false;
    }
}
