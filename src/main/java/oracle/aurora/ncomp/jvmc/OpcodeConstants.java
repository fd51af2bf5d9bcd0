/*
 * Gives each JVM opcode its class-file number as an int constant, so code that implements this
 * interface can compare a byte of bytecode with an opcode by its mnemonic. The constants are
 * listed in numeric order and run from 0 (nop) to 201 (jsr_w) with no gap.
 */
package oracle.aurora.ncomp.jvmc;

/**
 * The opcodes of the JVM instruction set, by the numbers a class file uses.
 */
interface OpcodeConstants {
    /**
     * The constant pushers come first: iconst_m1 through iconst_5 push -1 to 5, so iconst_m1 is 2
     * and iconst_5 is 8.
     */
    int opc_nop = 0, opc_aconst_null = 1, opc_iconst_m1 = 2, opc_iconst_0 = 3, opc_iconst_1 = 4;
    int opc_iconst_2 = 5, opc_iconst_3 = 6, opc_iconst_4 = 7, opc_iconst_5 = 8, opc_lconst_0 = 9;
    int opc_lconst_1 = 10, opc_fconst_0 = 11, opc_fconst_1 = 12, opc_fconst_2 = 13;
    /**
     * bipush carries a one-byte immediate and sipush a two-byte one. ldc takes a one-byte constant
     * pool index and ldc_w a two-byte one, while ldc2_w loads a long or double.
     */
    int opc_dconst_0 = 14, opc_dconst_1 = 15, opc_bipush = 16, opc_sipush = 17, opc_ldc = 18;
    int opc_ldc_w = 19, opc_ldc2_w = 20, opc_iload = 21, opc_lload = 22, opc_fload = 23;
    /**
     * The _0 to _3 forms carry local 0 to 3 in the opcode itself. Each type's four forms follow in
     * a row, so iload_2 is iload_0 plus 2, that is 28.
     */
    int opc_dload = 24, opc_aload = 25, opc_iload_0 = 26, opc_iload_1 = 27, opc_iload_2 = 28;
    int opc_iload_3 = 29, opc_lload_0 = 30, opc_lload_1 = 31, opc_lload_2 = 32, opc_lload_3 = 33;
    int opc_fload_0 = 34, opc_fload_1 = 35, opc_fload_2 = 36, opc_fload_3 = 37, opc_dload_0 = 38;
    int opc_dload_1 = 39, opc_dload_2 = 40, opc_dload_3 = 41, opc_aload_0 = 42, opc_aload_1 = 43;
    int opc_aload_2 = 44, opc_aload_3 = 45, opc_iaload = 46, opc_laload = 47, opc_faload = 48;
    int opc_daload = 49, opc_aaload = 50, opc_baload = 51, opc_caload = 52, opc_saload = 53;
    int opc_istore = 54, opc_lstore = 55, opc_fstore = 56, opc_dstore = 57, opc_astore = 58;
    int opc_istore_0 = 59, opc_istore_1 = 60, opc_istore_2 = 61, opc_istore_3 = 62;
    int opc_lstore_0 = 63, opc_lstore_1 = 64, opc_lstore_2 = 65, opc_lstore_3 = 66;
    int opc_fstore_0 = 67, opc_fstore_1 = 68, opc_fstore_2 = 69, opc_fstore_3 = 70;
    int opc_dstore_0 = 71, opc_dstore_1 = 72, opc_dstore_2 = 73, opc_dstore_3 = 74;
    int opc_astore_0 = 75, opc_astore_1 = 76, opc_astore_2 = 77, opc_astore_3 = 78;
    int opc_iastore = 79, opc_lastore = 80, opc_fastore = 81, opc_dastore = 82, opc_aastore = 83;
    int opc_bastore = 84, opc_castore = 85, opc_sastore = 86, opc_pop = 87, opc_pop2 = 88;
    int opc_dup = 89, opc_dup_x1 = 90, opc_dup_x2 = 91, opc_dup2 = 92, opc_dup2_x1 = 93;
    int opc_dup2_x2 = 94, opc_swap = 95, opc_iadd = 96, opc_ladd = 97, opc_fadd = 98, opc_dadd = 99;
    int opc_isub = 100, opc_lsub = 101, opc_fsub = 102, opc_dsub = 103, opc_imul = 104;
    int opc_lmul = 105, opc_fmul = 106, opc_dmul = 107, opc_idiv = 108, opc_ldiv = 109;
    int opc_fdiv = 110, opc_ddiv = 111, opc_irem = 112, opc_lrem = 113, opc_frem = 114;
    int opc_drem = 115, opc_ineg = 116, opc_lneg = 117, opc_fneg = 118, opc_dneg = 119;
    int opc_ishl = 120, opc_lshl = 121, opc_ishr = 122, opc_lshr = 123, opc_iushr = 124;
    int opc_lushr = 125, opc_iand = 126, opc_land = 127, opc_ior = 128, opc_lor = 129;
    int opc_ixor = 130, opc_lxor = 131, opc_iinc = 132, opc_i2l = 133, opc_i2f = 134, opc_i2d = 135;
    int opc_l2i = 136, opc_l2f = 137, opc_l2d = 138, opc_f2i = 139, opc_f2l = 140, opc_f2d = 141;
    int opc_d2i = 142, opc_d2l = 143, opc_d2f = 144, opc_i2b = 145, opc_i2c = 146, opc_i2s = 147;
    int opc_lcmp = 148, opc_fcmpl = 149, opc_fcmpg = 150, opc_dcmpl = 151, opc_dcmpg = 152;
    int opc_ifeq = 153, opc_ifne = 154, opc_iflt = 155, opc_ifge = 156, opc_ifgt = 157;
    int opc_ifle = 158, opc_if_icmpeq = 159, opc_if_icmpne = 160, opc_if_icmplt = 161;
    int opc_if_icmpge = 162, opc_if_icmpgt = 163, opc_if_icmple = 164, opc_if_acmpeq = 165;
    /**
     * jsr pushes a return address that ret, given a local index, jumps back to. tableswitch and
     * lookupswitch have variable length, padded to a four-byte boundary after the opcode.
     */
    int opc_if_acmpne = 166, opc_goto = 167, opc_jsr = 168, opc_ret = 169, opc_tableswitch = 170;
    int opc_lookupswitch = 171, opc_ireturn = 172, opc_lreturn = 173, opc_freturn = 174;
    int opc_dreturn = 175, opc_areturn = 176, opc_return = 177, opc_getstatic = 178;
    int opc_putstatic = 179, opc_getfield = 180, opc_putfield = 181, opc_invokevirtual = 182;
    /**
     * The four invokes match the kinds that MethodCallInfo.add takes: virtual, special, static and
     * interface.
     */
    int opc_invokespecial = 183, opc_invokestatic = 184, opc_invokeinterface = 185;
    int opc_invokedynamic = 186, opc_new = 187, opc_newarray = 188, opc_anewarray = 189;
    int opc_arraylength = 190, opc_athrow = 191, opc_checkcast = 192, opc_instanceof = 193;
    /**
     * wide prefixes a load, store, ret or iinc to widen its local index to two bytes.
     */
    int opc_monitorenter = 194, opc_monitorexit = 195, opc_wide = 196, opc_multianewarray = 197;
    /**
     * goto_w and jsr_w carry four-byte branch offsets, where goto and jsr carry two-byte ones.
     */
    int opc_ifnull = 198, opc_ifnonnull = 199, opc_goto_w = 200, opc_jsr_w = 201;
}
