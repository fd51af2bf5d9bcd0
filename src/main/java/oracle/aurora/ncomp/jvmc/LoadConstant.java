/*
 * Pushes a pool constant. Evaluation reads the constant from the flow's pool, types the pushed
 * value by its Java class and keeps it. inflate later turns the kept value into C that sets the
 * instruction's temp. The flow must therefore be evaluated before inflate runs; otherwise constant
 * is still null and the instruction is reported as unsupported.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.BinaryConstantPool;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.CDoubleExpression;

/**
 * ldc, ldc_w, ldc2_w: pushes a constant of the pool. Numbers are made as the PushConstant
 * classes make them; a string is JTC_LDC_STRING(ctx, i), a class JTC_LDC_CLASS(ctx, CLASS).
 */
class LoadConstant extends Instruction
{
    int index;
    Object constant;		// the pool's value, known once evaluated

    LoadConstant(int op, int length, String nm)
    {
	opcode = new Opcode(op, nm, OpcodeSignature.make(0, ""), length);
    }

    Instruction extract(ByteCode bc)
    {
	super.extract(bc);
	// ldc has a one-byte index, while ldc_w and ldc2_w, of length 3, have a two-byte index.
	index = opcode.getLength() == 2 ? bc.ub1() : bc.ub2();
	return this;
    }

    protected void evalPopAndPush(DataFlowWalker walker)
    {
	constant = Utilities.getConstant(walker.getFlow(), index);
	Type t;
	// Anything that is not a number or a String, such as a class, is pushed as an Object instance.
	if (constant instanceof Integer) t = Type.tInt;
	else if (constant instanceof Float) t = Type.tFloat;
	else if (constant instanceof Long) t = Type.tLong;
	else if (constant instanceof Double) t = Type.tDouble;
	else if (constant instanceof String) t = Type.tString;
	else t = Type.tObject;
	// Strings and classes are instances, never null.
	out.push(t.isPrimitive() ? new FlowStackValue(t) : FlowValue.makeInstanceValue(t));
    }

    public String toString()
    {
	return super.toString() + " #" + index;
    }

    public void inflate(CodeGenerator g)
    {
	InstructionFlow flow = g.getFlow();
	String lvalue = out.lvalueTempLocName(this, in.height(), flow);
	Expression[] ctx = { RuntimeNames.contextArgumentExpression };
	if (constant instanceof Integer) {
	    g.inflateCast(g.makeName(EoType.sb4.typeString("", true, true)), g.makeName(lvalue),
			  g.makeArgument(((Integer) constant).intValue()));
	} else if (constant instanceof Float) {
	    float f = ((Float) constant).floatValue();
	    // The float goes both as a literal and as its IEEE bit pattern.
	    g.inflateInstruction(lvalue, RuntimeNames.constFloat,
				 new Expression[] { Syntax.make(f), Syntax.make(Float.floatToIntBits(f)) });
	} else if (constant instanceof Long) {
	    long l = ((Long) constant).longValue();
	    // The long is split into 32-bit halves, high first, followed by the temp to set:
	    // 0x100000002L gives 1 and 2.
	    g.inflateVoidCallStatement(RuntimeNames.makeConstLong, new Expression[] {
		Syntax.make((int) (l >>> 32)), Syntax.make((int) l), g.makeArgument(lvalue) });
	} else if (constant instanceof Double) {
	    double d = ((Double) constant).doubleValue();
	    long l = Double.doubleToLongBits(d);
	    g.inflateInstruction(lvalue, RuntimeNames.makeConstDouble, new Expression[] {
		new CDoubleExpression(0, d), Syntax.make((int) (l >>> 32)), Syntax.make((int) l) });
	} else if (constant instanceof String) {
	    // A string is numbered by the translator's constant index, not by the class pool index.
	    int i = flow.getTranslator().getConstantIndex((String) constant, index);
	    g.inflateInstruction(lvalue, JTCRuntime.make("LDC_STRING"),
				 new Expression[] { ctx[0], g.makeArgument(i) });
	} else if (constant instanceof ClassDeclaration) {
	    // A class goes through the flow's class reference info, whose entry for this pool index
	    // gives the name passed to LDC_CLASS.
	    g.inflateInstruction(lvalue, JTCRuntime.make("LDC_CLASS"), new Expression[] {
		ctx[0], g.makeName(flow.getClassRefInfo().add(flow, index).toString()) });
	} else {
	    g.inflateUnsupported(this);
	}
    }
}
