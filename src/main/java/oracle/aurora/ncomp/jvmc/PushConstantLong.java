/*
 * Handles a long-constant push. During data-flow evaluation it marks which shared long constants
 * the temps must provide, and it gives the constant a symbolic name that a stack state can use in
 * place of a temp. At code generation it calls the runtime make-long helper to build the value in
 * the output slot's location.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

class PushConstantLong extends PushConstant
{
    PushConstantLong(int opc, String nm, int v)
    {
	super(opc, 1, "xl", nm, v, EoType.sb8);
    }
    FlowState eval(DataFlowWalker df)
    {
	// The superclass eval fills the output state first, and that state is what this method
	// returns.
	super.eval(df);
	InstructionFlow flow = df.getFlow();
	LocalCVariables v = flow.getTemps();
	// Folding, and the expression flow that names the constant, reserve shared constants for 0
	// and 1; any other value is printed and nothing is reserved for it.
	if (flow.getTranslator().getTranslationConfiguration().foldPushConstant()
	    || flow.getTranslator().getTranslationConfiguration().computeExpressionFlow())
	    switch (value) {
	    case 0:
		v.needLongConstant0(true);
		break;
	    case 1:
		v.needLongConstant1(true);
		break;
	    default:
		System.out.println("-- wrong value: " + value);
	    }
	return out;
    }
    protected String getConstantValue()
    {
	// Symbolic name that StackStateWithTempFlow.tempName uses in place of a temp; for example,
	// value 1 gives JVCONST_LONG_1.
	return  "JVCONST_LONG_" + value;
    }
    public void inflate(CodeGenerator ig)
    {
	Identifier function = RuntimeNames.makeConstLong;
	ExpressionStack es = new ExpressionStack(2);
	// Arguments are pushed in call order: a literal 0, then the constant, then the destination
	// location of the output slot.
	es.push(Syntax.make(0));
	es.push(Syntax.make(value));
	es.push(ig.makeArgument(out.lvalueTempLocName(this, in.height(), ig.getFlow())));
	Expression[] ea = es.toArray();
	// The helper is called as a void statement, so it writes its result through the destination
	// argument rather than returning it.
	ig.inflateVoidCallStatement(function, ea);
    }

    // for selftesting
    public static void main(String[] args)
    {
    System.out.println(""+1L);
    }
}
