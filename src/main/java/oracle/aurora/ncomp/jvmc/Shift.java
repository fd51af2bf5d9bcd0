/*
 * Generates code for a shift instruction. The operands, plus a context argument, are gathered as
 * temps, and a shift-count mask is appended after them. A target-specific shift call then writes
 * the result into the slot left once the operands are popped.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

class Shift extends Instruction
{
    Shift( int op, int pop, String pv, String nm, boolean isLong, InstructionTargetForm itf)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(pop, pv), 1, itf, itf.getOpName());
    }
    protected int getMask()
    {
	// Mask applied to the shift count; 31 keeps the low five bits, matching the JVM rule for int
	// shifts.
	return 31;
    }
    protected ExpressionStack requiredOperands(CodeGenerator ig, int arity)
    {
	return requiredOperandsContextArg(arity);
    }
    public void inflate(CodeGenerator ig)
    {
	int h = in.height();
	int ar = arity();
	// With h stack entries and arity ar, the result lands at height h - ar; for example, 5 - 2 =
	// 3.
	int resultHeight = h - ar;
	ExpressionStack es  = requiredOperandsContextArg(ar);
	collectTemps(ar, ig, es);
	// The mask is pushed after the collected temps, so it is the last operand passed to the shift
	// call.
	es.push(ig.makeArgument(getMask()));
	ig.inflateInstructionShift(
				   opcode.getTargetForm(),
				   es,
				   ig.makeArgument(out.lvalueTempLocName(this, resultHeight, ig.getFlow()))
				   );
    }
    public static void main(String[] args)
    {
	System.out.println("" + (3 << 2 >> 2));
    }
}
