package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A function-like macro, "#define name(a, b) (body)", after the comment line when there is
 * one. It can be made from a method whose body is "return expr;": the method's name, its
 * argument names and expr.
 */
public class PoundDefineMacro extends Syntax {
    protected String comment;
    protected Identifier name;
    protected Identifier[] params;
    protected Syntax body;

    public PoundDefineMacro(String comment, Identifier name, Identifier[] params, Syntax body) {
	this.comment = comment;
	this.name = name;
	this.params = params;
	this.body = body;
    }

    public PoundDefineMacro(FieldDefinition method) {
	this(method.getDocumentation(), method.getName(), method.getArguments(),
	     returnedExpression(method));
    }

    /** The expr of a method whose body is "return expr;" (or "{ return expr; }"). */
    static Expression returnedExpression(FieldDefinition method) {
	Syntax body = method.getValue();
	if (body instanceof CompoundStatement
	    && ((CompoundStatement) body).getStatements().length == 1) {
	    body = ((CompoundStatement) body).getStatements()[0];
	}
	if (!(body instanceof ReturnStatement)
	    || ((ReturnStatement) body).getExpression() == null) {
	    throw new CompilerError("a macro's method must only return an expression: " + method);
	}
	return ((ReturnStatement) body).getExpression();
    }

    public Identifier getName() { return name; }
    public Identifier[] getParameters() { return params; }
    public Syntax getBody() { return body; }

    public Object[] getParts() {
	return new Object[] { comment, name, params, body };
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] {
	    reify(comment), reify(name), reify(params), reify(body) });
    }

    public void print(SourcePrintStream s) {
	DefineConstant.printComment(s, comment);
	s.print("#define ");
	name.print(s);
	s.print("(");
	for (int i = 0; params != null && i < params.length; i++) {
	    s.print(i > 0 ? ", " : "");
	    params[i].print(s);
	}
	s.print(") ");
	DefineConstant.printBody(s, body, true);
    }
}
