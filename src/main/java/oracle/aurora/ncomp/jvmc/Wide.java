package oracle.aurora.ncomp.jvmc;

/**
 * The wide prefix, read as part of the instruction it widens: extract returns that instruction
 * (a load, store, iinc or ret with a two-byte index), at the prefix's PC.
 */
class Wide extends Instruction implements OpcodeConstants
{
    Wide()
    {
	opcode = new Opcode(opc_wide, "wide", OpcodeSignature.make(0, ""), 1);
    }

    Instruction extract(ByteCode bc)
    {
	super.extract(bc);
	int op = bc.ub1();
	int index = bc.ub2();
	Instruction i;
	if (op == opc_iinc)
	    i = new Iinc(index, bc.sb2());
	else if (op >= opc_iload && op <= opc_aload)
	    i = new Load(op, 1, InstructionFactory.typeOf(op - opc_iload), InstructionFactory.mnemonic(op), index);
	else if (op >= opc_istore && op <= opc_astore)
	    i = new Store(op, 1, InstructionFactory.typeOf(op - opc_istore).length(),
			  InstructionFactory.mnemonic(op), index);
	else
	    i = new Unsupported(op, 1, "wide " + InstructionFactory.mnemonic(op));
	i.setPC(getPC());
	return i;
    }
}
