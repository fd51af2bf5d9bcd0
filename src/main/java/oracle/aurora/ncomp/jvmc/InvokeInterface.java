/*
 * Models the five-byte invokeinterface instruction, whose call macro comes from the interface-call
 * lookup and whose operands end with a count byte and a zero byte.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeInterface extends Invoke
{
    InvokeInterface () {
	super(opc_invokeinterface, 5, 0, "invokeinterface");
    }

    protected Identifier methodName (InstructionFlow flow) {
	return Utilities.methodCallInterface(flow, index);
    }

    @Override
    Instruction extract (ByteCode container) {
	super.extract(container);
	nargs = container.ub1();	// argument count + 1 [this]
	int zero = container.ub1();	// zero arg
	// A nonzero fourth operand byte is reported as an error, but extraction still returns the
	// instruction.
	if (zero != 0) {
	    Utilities.error("bad invokeinterface instruction, zero=" + zero);
	}
	return this;
    }

    int nargs;
}
