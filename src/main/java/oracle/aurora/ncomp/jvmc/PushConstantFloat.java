/*
 * Translates a float-constant push into a call to the runtime constant-float helper, which writes
 * its result into the location named for this instruction's output stack slot.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

class PushConstantFloat extends PushConstant
{
    PushConstantFloat(int opc, String nm, int v)
    {
	super(opc, 1, "f", nm, v, EoType.eoFloat);
    }
    public void inflate(CodeGenerator ig)
    {
	// float	f_const(jtc_environment, eosingle, int)
	float value = getValue();
	// The helper gets the constant twice: once as a float literal and once as its raw bit pattern
	// from Float.floatToIntBits.
	Expression[] a = {Syntax.make(value), Syntax.make(Float.floatToIntBits(value))};
	ig.inflateInstruction(
		 out.lvalueTempLocName(this, in.height(), ig.getFlow()),
		 RuntimeNames.constFloat,
		 a);
    }

    // for selftesting
    public static void main(String[] args)
    {
	System.out.println(""+0f+(float)2);
    }
}
