package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A declaration of local variables: mods type a = 1, b; each of args is an
 * IdentifierExpression or an AssignExpression of one to its initializer.
 */
public class DeclarationStatement extends Statement {
    protected int modifiers;
    protected Expression type;
    protected Expression[] args;

    public DeclarationStatement(int where, int modifiers, Expression type, Expression[] args) {
	super(where);
	this.modifiers = modifiers;
	this.type = type;
	this.args = args;
    }

    public int getModifiers() { return modifiers; }
    public Expression getTypeExpression() { return type; }
    public Expression[] getArguments() { return args; }

    public Object[] getParts() {
	return new Object[] { new Integer(modifiers), type, args };
    }

    public void print(SourcePrintStream s) {
	s.print(SourceField.modifierString(modifiers));
	type.print(s);
	s.print(" ");
	Expression.printList(s, args);
	s.print(";");
    }
}
