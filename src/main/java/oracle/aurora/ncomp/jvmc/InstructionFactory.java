/*
 * Turns an opcode byte into an Instruction of the matching kind, with its length, popped slots and
 * pushed stack type fixed before its operands are read. make first tests ranges of consecutive
 * opcodes, where the distance from a range's first opcode yields the value type and often the
 * local index. A switch then covers the single opcodes. Mnemonics are built lazily from the
 * constant names of OpcodeConstants, and their upper-cased form names the runtime operation of
 * negations, shifts and conversions.
 */
package oracle.aurora.ncomp.jvmc;

import java.lang.reflect.Field;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;

/**
 * Makes the instruction of each opcode of a class file, before its operands are read.
 */
class InstructionFactory implements OpcodeConstants {

    /**
     * Opcode-indexed mnemonic table, built on the first call to mnemonic and then kept.
     */
    private static String[] mnemonics = null;

    /** The mnemonic of an opcode, from the names of OpcodeConstants. */
    static String mnemonic(int op) {
	if (mnemonics == null) {
	    String[] m = new String[256];
	    Field[] f = OpcodeConstants.class.getFields();
	    try {
		// Each public field of OpcodeConstants counts as an opcode: its value is the table index,
		// and its name less the four-character prefix is the mnemonic (opc_iadd gives iadd).
		for (int i = 0; i < f.length; i++)
		    m[f[i].getInt(null)] = f[i].getName().substring(4);
	    } catch (IllegalAccessException e) {
		throw new InternalError(e.toString());
	    }
	    mnemonics = m;
	}
	// Out-of-range or unnamed opcodes get a made-up name, so -1 gives opcode-1.
	return op >= 0 && op < 256 && mnemonics[op] != null ? mnemonics[op] : "opcode" + op;
    }

    /** The stack type of the k-th kind of the typed opcode groups: i, l, f, d, a. */
    static String typeOf(int k) {
	// The two-character forms mark two-slot values, so length() is a slot count: k = 1 gives xl,
	// which is 2 slots.
	return new String[] { "i", "xl", "f", "xd", "a" }[k];
    }

    private static final String arrayElementTypes[] = { "i", "xl", "f", "xd", "a", "i", "i", "i" };

    /** The Java type of a conversion's type letter (i2b: b). */
    private static Type javaType(char c) {
	return Type.tType(String.valueOf("IJFDBCS".charAt("ilfdbcs".indexOf(c))));
    }

    static Instruction make(int op, Instruction prev) {
	String nm = mnemonic(op);
	String up = nm.toUpperCase();
	if (op >= opc_iconst_m1 && op <= opc_iconst_5)
	    return new PushConstant(op, 1, "i", nm, op - opc_iconst_0, EoType.sb4);
	// Offset/4 picks the type and offset%4 the local: aload_2 is 18 past iload_0, giving a and
	// local 2.
	if (op >= opc_iload_0 && op <= opc_aload_3)
	    return new Load(op, 1, typeOf((op - opc_iload_0) / 4), nm, (op - opc_iload_0) % 4);
	if (op >= opc_istore_0 && op <= opc_astore_3)
	    return new Store(op, 1, typeOf((op - opc_istore_0) / 4).length(), nm, (op - opc_istore_0) % 4);
	if (op >= opc_iaload && op <= opc_saload)
	    return new Operation(op, 2, arrayElementTypes[op - opc_iaload], nm, true, true);
	// Stores pop the array and index plus the value's slots and push nothing: lastore pops 2 + 2 =
	// 4.
	if (op >= opc_iastore && op <= opc_sastore)
	    return new Operation(op, 2 + arrayElementTypes[op - opc_iastore].length(), "", nm, true, true);
	if (op >= opc_iadd && op <= opc_drem) {
	    String t = typeOf((op - opc_iadd) % 4);
	    // Integer division and remainder, which throw on a zero divisor in the JVM, become an
	    // Operation here, while the other arithmetic becomes a plain Instruction; all pop twice
	    // the operand's slots, so ladd pops 4.
	    if (op == opc_idiv || op == opc_ldiv || op == opc_irem || op == opc_lrem)
		return new Operation(op, 2 * t.length(), t, nm, true, false);
	    return new Instruction(op, 1, 2 * t.length(), t, nm);
	}
	if (op >= opc_ineg && op <= opc_dneg)
	    return new UnaryNegation(op, 1, nm, typeOf(op - opc_ineg), JTCRuntime.make(up));
	if (op >= opc_ishl && op <= opc_lushr) {
	    InstructionTargetForm itf = new ExpressionInstructionTargetForm(JTCRuntime.make(up));
	    // The shifts alternate int and long, so an even offset is an int shift, and lshr at offset
	    // 3 is a LongShift.
	    return (op - opc_ishl) % 2 == 0 ? new Shift(op, 2, "i", nm, false, itf)
		: (Instruction) new LongShift(op, nm, itf);
	}
	if (op >= opc_iand && op <= opc_lxor) {
	    String t = typeOf((op - opc_iand) % 2);
	    return new Instruction(op, 1, 2 * t.length(), t, nm);
	}
	// The mnemonic's first letter is the source type and its third the target: f2d pops f and
	// converts to double.
	if (op >= opc_i2l && op <= opc_i2s)
	    return new Unary(op, 1, nm, typeOf("ilfd".indexOf(nm.charAt(0))), JTCRuntime.make(up),
			     javaType(nm.charAt(2)));
	if (op >= opc_ifeq && op <= opc_ifle)
	    return new Jump(op, 3, 1, nm);
	if (op >= opc_if_icmpeq && op <= opc_if_acmpne)
	    return new Jump(op, 3, 2, nm);
	// return pops nothing; the others pop their type's slots, so lreturn at offset 1 pops 2.
	if (op >= opc_ireturn && op <= opc_return)
	    return new Return(op, op == opc_return ? 0 : typeOf(op - opc_ireturn).length(), nm);
	if (op >= opc_getstatic && op <= opc_putfield)
	    return new FieldAccess(op, nm, op <= opc_putstatic, op == opc_putstatic || op == opc_putfield);

	switch (op) {
	// The StackShuffle counts read as slots removed, slots copied and slots the copy goes under,
	// so dup_x2 copies one slot under two.
	case opc_nop:		return new StackShuffle(op, nm, 0, 0, 0);
	case opc_aconst_null:	return new PushConstant(op, 1, "a", nm, 0, RuntimeType.object);
	case opc_lconst_0:
	case opc_lconst_1:	return new PushConstantLong(op, nm, op - opc_lconst_0);
	case opc_fconst_0:
	case opc_fconst_1:
	case opc_fconst_2:	return new PushConstantFloat(op, nm, op - opc_fconst_0);
	case opc_dconst_0:
	case opc_dconst_1:	return new PushConstantDouble(op, nm, op - opc_dconst_0);
	case opc_bipush:	return new PushConstant(op, 2, "i", nm, 0, EoType.sb4);
	case opc_sipush:	return new PushConstant(op, 3, "i", nm, 0, EoType.sb4);
	case opc_ldc:		return new LoadConstant(op, 2, nm);
	case opc_ldc_w:
	case opc_ldc2_w:	return new LoadConstant(op, 3, nm);
	case opc_iload:
	case opc_lload:
	case opc_fload:
	case opc_dload:
	case opc_aload:		return new Load(op, 2, typeOf(op - opc_iload), nm, 0);
	case opc_istore:
	case opc_lstore:
	case opc_fstore:
	case opc_dstore:
	case opc_astore:	return new Store(op, 2, typeOf(op - opc_istore).length(), nm, 0);
	case opc_pop:		return new StackShuffle(op, nm, 1, 0, 0);
	case opc_pop2:		return new StackShuffle(op, nm, 2, 0, 0);
	case opc_dup:		return new StackShuffle(op, nm, 0, 1, 0);
	case opc_dup_x1:	return new StackShuffle(op, nm, 0, 1, 1);
	case opc_dup_x2:	return new StackShuffle(op, nm, 0, 1, 2);
	case opc_dup2:		return new StackShuffle(op, nm, 0, 2, 0);
	case opc_dup2_x1:	return new StackShuffle(op, nm, 0, 2, 1);
	case opc_dup2_x2:	return new StackShuffle(op, nm, 0, 2, 2);
	case opc_swap:		return new Swap();
	case opc_iinc:		return new Iinc(0, 0);
	// The long and double compares pop two two-slot values, 4 slots in all, and push an int.
	case opc_lcmp:
	case opc_dcmpl:
	case opc_dcmpg:		return new Instruction(op, 1, 4, "i", nm);
	case opc_fcmpl:
	case opc_fcmpg:		return new Instruction(op, 1, 2, "i", nm);
	case opc_goto:		return new Jump(op, 3, 0, nm);
	case opc_goto_w:	return new Jump(op, 5, 0, nm);
	case opc_ifnull:
	case opc_ifnonnull:	return new Jump(op, 3, 1, nm);
	case opc_jsr:		return new Unsupported(op, 3, nm);
	case opc_jsr_w:		return new Unsupported(op, 5, nm);
	case opc_ret:		return new Unsupported(op, 2, nm);
	case opc_tableswitch:
	case opc_lookupswitch:	return new CaseSwitch(op, nm);
	case opc_invokevirtual:	return new InvokeVirtual();
	case opc_invokespecial:	return new InvokeSpecial();
	case opc_invokestatic:	return new InvokeStatic();
	case opc_invokeinterface: return new InvokeInterface();
	case opc_invokedynamic:	return new InvokeDynamic();
	case opc_new:		return new ClassOperation(op, 0, "a", nm);
	case opc_newarray:	return new NewPrimitiveArray();
	case opc_anewarray:
	case opc_checkcast:	return new ClassOperation(op, 1, "a", nm);
	case opc_instanceof:	return new ClassOperation(op, 1, "i", nm);
	case opc_multianewarray: return new ClassOperation(op, 0, "a", nm);
	case opc_arraylength:	return new Operation(op, 1, "i", nm, false, true);
	case opc_athrow:	return new Athrow();
	case opc_monitorenter:
	case opc_monitorexit:	return new Operation(op, 1, "", nm, true, true);
	case opc_wide:		return new Wide();
	}
	// An unknown opcode is reported with the instruction before it, and a one-byte Unsupported is
	// returned as well.
	Utilities.error("bad opcode " + op + " after " + prev);
	return new Unsupported(op, 1, nm);
    }
}
