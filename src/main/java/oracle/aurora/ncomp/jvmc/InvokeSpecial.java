/*
 * Invokespecial reuses InvokeVirtual's null-check handling but names its call through the
 * special-call lookup.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeSpecial extends InvokeVirtual
{
    InvokeSpecial () {
	super(opc_invokespecial, 3, 0, "invokespecial");
    }

    protected Identifier methodName (InstructionFlow flow) {
	return Utilities.methodCallSpecial(flow, index);
    }
}
