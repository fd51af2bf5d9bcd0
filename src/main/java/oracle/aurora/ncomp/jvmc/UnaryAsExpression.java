package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.runtime.JTCRuntime;

/**
 * Base of the one-operand operations: pops a value of the opcode's type name ("i", "xl", ...)
 * and pushes the result, through the operation of a target form.
 */
class UnaryAsExpression extends Instruction {

    UnaryAsExpression() {
    }

    UnaryAsExpression(int opcode_n, int opcodeSize, String opcodeName, String opcodeTypeName) {
	init(opcode_n, opcodeSize, opcodeName, opcodeTypeName,
	     new ExpressionInstructionTargetForm(JTCRuntime.make(opcodeName.toUpperCase())), opcodeName);
    }

    /** An operation whose result has the Java type type, e.g. i2l with type long. */
    void init(int opcode_n, int opcodeSize, String opcodeName, String opcodeTypeName,
	      Identifier oc_id, Type type) {
	opcode = new Opcode(opcode_n, opcodeName,
			    OpcodeSignature.make(opcodeTypeName.length(),
						 JVMStackLocation.javaTypeToStackTypeString(type)),
			    opcodeSize, new InstructionTargetForm(oc_id), oc_id.toString());
    }

    /** An operation whose result has the operand's type, e.g. ineg. */
    void init(int opcode_n, int opcodeSize, String opcodeName, String opcodeTypeName,
	      InstructionTargetForm form, String opName) {
	opcode = new Opcode(opcode_n, opcodeName,
			    OpcodeSignature.make(opcodeTypeName.length(), opcodeTypeName),
			    opcodeSize, form, opName);
    }
}
