/*
 * Node for one catch clause of a try: the exception type expression, the parameter name and the
 * handler body. print writes catch (type id) and then the handler.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * catch (type id) { body }, a part of a TryStatement.
 */
public class CatchStatement extends Statement {
    protected Expression type;
    protected Identifier id;
    protected Statement body;

    public CatchStatement(int where, Expression type, Identifier id, Statement body) {
	super(where);
	this.type = type;
	this.id = id;
	this.body = body;
    }

    public Expression getTypeExpression() { return type; }
    public Identifier getIdentifier() { return id; }
    public Statement getBody() { return body; }

    public Object[] getParts() {
	return new Object[] { type, id, body };
    }

    public void print(SourcePrintStream s) {
	s.print("catch (");
	type.print(s);
	s.print(" ");
	id.print(s);
	s.print(") ");
	// printBlock wraps a handler that is not already a CompoundStatement in braces, because a
	// catch clause must be followed by a block.
	CompoundStatement.printBlock(s, body);
    }
}
