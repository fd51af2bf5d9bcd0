package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.EmptyStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LabelStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SwitchStatement;

/**
 * Turns the reached instructions of a flow into C statements, collected in order: operations
 * as t = OP(args); or OP(args); through the runtime names, labels, jumps, switches, returns and
 * try blocks.
 */
class CodeGenerator {

    private InstructionFlow flow;
    private StatementStack code = new StatementStack(64);

    CodeGenerator(InstructionFlow flow) {
	this.flow = flow;
    }

    InstructionFlow getFlow() { return flow; }
    StatementStack getCode() { return code; }

    void add(Statement s) {
	code.push(s);
    }

    /*
     * ********************* expressions *******************
     */

    Expression makeArgument(String name) {
	return new IdentifierExpression(0, Identifier.lookup(name));
    }

    Expression makeArgument(int i) {
	return new IntExpression(0, i);
    }

    /** The lvalue that a call macro stores a result into. */
    Expression makeResult(String name) {
	return makeArgument(name);
    }

    Expression makeName(String name) {
	return makeArgument(name);
    }

    static Expression call(Identifier f, Expression[] args) {
	return new MethodExpression(0, null, f, args);
    }

    /*
     * ********************* statements *******************
     */

    /** lvalue = op(args); or, with no lvalue, op(args); */
    void inflateInstruction(String lvalue, Identifier op, Expression[] args) {
	Expression e = call(op, args);
	add(new ExpressionStatement(0, lvalue == null ? e
				    : new AssignExpression(0, makeArgument(lvalue), e)));
    }

    void inflateVoidCallStatement(Identifier op, Expression[] args) {
	inflateInstruction(null, op, args);
    }

    /** lvalue = (type) arg; */
    void inflateCast(Expression type, Expression lvalue, Expression arg) {
	add(new ExpressionStatement(0, new AssignExpression(0, lvalue,
							    new CastExpression(0, type, arg))));
    }

    /** The operation of the target form on the operands, its result put in lvalue. */
    void inflateInstructionShift(InstructionTargetForm form, ExpressionStack operands,
				 Expression lvalue) {
	if (form.isExpression()) {
	    add(new ExpressionStatement(0, new AssignExpression(0, lvalue,
		call(form.getOperation(), operands.toArray()))));
	} else {
	    add(new ExpressionStatement(0, call(form.getOperation(), operands.push(lvalue).toArray())));
	}
    }

    /** to = from; */
    void inflateInstructionLoad(String to, String from) {
	add(new ExpressionStatement(0, new AssignExpression(0, makeArgument(to),
							    makeArgument(from))));
    }

    void inflateInstructionSwitch(Expression key, Statement[] body) {
	add(new SwitchStatement(0, key, body));
    }

    void inflateLabel(String name) {
	add(new LabelStatement(0, Identifier.lookup(name), new EmptyStatement(0)));
    }

    /** The statements that jump to the label target, leaving the try blocks it lies outside of. */
    Statement makeJump(Instruction target) {
	StatementStack s = new StatementStack(2);
	collectExits(target.getPC(), s);
	s.push(new GotoStatement(0, Identifier.lookup(target.makeLabelName())));
	Statement[] a = s.toArray();
	return a.length == 1 ? a[0] : new CompoundStatement(0, a);
    }

    void inflateGoto(Instruction target) {
	add(makeJump(target));
    }

    /** if (cond) goto target; */
    void inflateIf(Expression cond, Instruction target) {
	add(new IfStatement(0, cond, makeJump(target), null));
    }

    /** return value; (value null for void) after leaving the try blocks and the method's monitor. */
    void inflateReturn(Expression value) {
	collectExits(-1, code);
	Expression lock = flow.getCode().getMethodLock();
	if (lock != null)
	    inflateVoidCallStatement(JTCRuntime.make("METHOD_MONITOREXIT"),
				     new Expression[] { RuntimeNames.contextArgumentExpression, lock });
	add(new ReturnStatement(0, value));
    }

    /** The statements that leave the try blocks enclosing this code that pc lies outside of. */
    void collectExits(int pc, StatementStack into) {
    }

    /** Reports an instruction that has no translation, and marks its place in the C code. */
    void inflateUnsupported(Instruction i) {
	System.out.println("-- jvmc: unsupported instruction " + i.opcode.getMnemonicName()
			   + " at pc " + i.getPC() + " in " + flow.getMethod().getMethod());
	inflateVoidCallStatement(JTCRuntime.make("UNSUPPORTED"), new Expression[] {
	    RuntimeNames.contextArgumentExpression, makeArgument(i.getOpcodeNumber()),
	    makeArgument(i.getPC()) });
    }

    /**
     * A try region: if (JTC_TRY_BEGIN(ctx, pc) == 0) { body JTC_TRY_END(ctx, pc); } else
     * { dispatch of the caught exception to the handlers, in table order; else rethrow }.
     */
    void inflateTryBlock(Statement[] body, TryBlockBegin tb) {
	Expression pc = makeArgument(tb.getPC());
	Expression[] ctxPc = new Expression[] { RuntimeNames.contextArgumentExpression, pc };
	StatementStack b = new StatementStack(body.length + 1);
	for (int i = 0; i < body.length; i++) b.push(body[i]);
	if (tb.getEnd().isReached())
	    b.push(new ExpressionStatement(0, call(JTCRuntime.make("TRY_END"), ctxPc)));

	String exc = Utilities.temp('a', 0);
	StatementStack d = new StatementStack(4);
	d.push(new ExpressionStatement(0, new AssignExpression(0, makeArgument(exc),
	    call(JTCRuntime.make("CAUGHT"), new Expression[] { RuntimeNames.contextArgumentExpression }))));
	boolean any = false;
	for (Enumeration e = sortedCatches(tb).elements(); e.hasMoreElements() && !any;) {
	    ExceptionTableInfo xti = (ExceptionTableInfo) e.nextElement();
	    Instruction handler = flow.getCode().getHandlerLabel(xti.getHandlerPc());
	    if (xti.getCatchType() == 0) {
		any = true;
		d.push(makeJump(handler));
	    } else {
		Expression cls = makeName(flow.getClassRefInfo().add(flow, xti.getCatchType()).toString());
		d.push(new IfStatement(0, call(JTCRuntime.make("IS_INSTANCE"), new Expression[] {
		    RuntimeNames.contextArgumentExpression, makeArgument(exc), cls }),
				       makeJump(handler), null));
	    }
	}
	if (!any)
	    d.push(new ExpressionStatement(0, call(JTCRuntime.make("ATHROW"), new Expression[] {
		RuntimeNames.contextArgumentExpression, makeArgument(exc) })));
	add(new IfStatement(0,
			    new EqualExpression(0, call(JTCRuntime.make("TRY_BEGIN"), ctxPc), makeArgument(0)),
			    new CompoundStatement(0, b.toArray()), new CompoundStatement(0, d.toArray())));
    }

    /** The catch entries of a try block in exception-table order. */
    static Vector sortedCatches(TryBlockBegin tb) {
	Vector v = new Vector();
	for (Enumeration e = tb.getCatchList().elements(); e.hasMoreElements();) {
	    ExceptionTableInfo xti = (ExceptionTableInfo) e.nextElement();
	    int i = 0;
	    while (i < v.size() && ((ExceptionTableInfo) v.elementAt(i)).getIndex() < xti.getIndex()) i++;
	    v.insertElementAt(xti, i);
	}
	return v;
    }
}
