package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A one-byte operation carried out by the runtime: t = JTC_OP([ctx,] operands); The context is
 * passed to the operations that may throw. Those on an object (array access, arraylength,
 * monitors, athrow) first check the reference for null, unless the flow shows it checked.
 */
class Operation extends Instruction {

    private boolean context, nullCheck;
    private boolean needNullPointerCheck = true;

    Operation(int op, int pop, String push, String name, boolean context, boolean nullCheck) {
	opcode = new Opcode(op, name, OpcodeSignature.make(pop, push), 1);
	this.context = context;
	this.nullCheck = nullCheck;
    }

    protected ExpressionStack requiredOperands(CodeGenerator cg, int arity) {
	return context ? requiredOperandsContextArg(arity) : requiredOperandsEmpty(arity);
    }

    protected void evalPropagateValuesIn(DataFlowWalker walker) {
	super.evalPropagateValuesIn(walker);
	if (nullCheck) needNullPointerCheck = evalPropagateValuesIn_NullCheckMixin(walker);
    }

    public boolean NullPointerCheck() {
	return nullCheck && needNullPointerCheck;
    }

    public void inflate(CodeGenerator cg) {
	if (nullCheck) inflateNullCheck(this, cg);
	super.inflate(cg);
    }

    /** The null check of the deepest operand of i: JTC_CHECK_IS_NOT_NULL(t) or JTC_ASSERT_NOT_NULL(t). */
    static void inflateNullCheck(Instruction i, CodeGenerator cg) {
	cg.inflateVoidCallStatement(i.nullCheckPreambleMacro(), new Expression[] {
	    cg.makeArgument(i.in.tempLocName(i, i.in.height() - i.arity(), cg.getFlow())) });
    }
}
