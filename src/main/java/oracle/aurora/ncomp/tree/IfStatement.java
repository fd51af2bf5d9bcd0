package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * if (cond) ifTrue else ifFalse; ifFalse may be null. When there is an else, a then-branch
 * that could end in an if without else is braced, so the else stays with this if.
 */
public class IfStatement extends Statement {
    protected Expression cond;
    protected Statement ifTrue;
    protected Statement ifFalse;

    public IfStatement(int where, Expression cond, Statement ifTrue, Statement ifFalse) {
	super(where);
	this.cond = cond;
	this.ifTrue = ifTrue;
	this.ifFalse = ifFalse;
    }

    public Expression getCondition() { return cond; }
    public Statement getTrue() { return ifTrue; }
    public Statement getFalse() { return ifFalse; }

    public Object[] getParts() {
	return new Object[] { cond, ifTrue, ifFalse };
    }

    public void print(SourcePrintStream s) {
	s.print("if (");
	cond.print(s);
	s.print(")");
	Statement then = ifTrue;
	if (ifFalse != null && (then instanceof IfStatement || then instanceof ForStatement
				|| then instanceof WhileStatement || then instanceof LabelStatement)) {
	    then = new CompoundStatement(where, new Statement[] { then });
	}
	CompoundStatement.printBody(s, then);
	if (ifFalse != null) {
	    if (then instanceof CompoundStatement) {
		s.print(" ");
	    } else {
		s.indent();
	    }
	    s.print("else");
	    if (ifFalse instanceof IfStatement) {
		s.print(" ");
		ifFalse.print(s);
	    } else {
		CompoundStatement.printBody(s, ifFalse);
	    }
	}
    }
}
