package oracle.aurora.ncomp.jvmc;

/**
 * An opcode as an instruction uses it: number, mnemonic, stack effect and length in bytes, and
 * for some the C form of their result: the type that casts a constant (pushTypeConstructor), or
 * the target form and operator name of their operation.
 */
class Opcode {

    int value;
    private String mnemonicName;
    private OpcodeSignature signature;
    private int length;
    private String pushTypeConstructor = "";
    private InstructionTargetForm targetForm = null;
    private String operatorName = null;

    Opcode(int value, String mnemonicName, OpcodeSignature signature, int length) {
	this.value = value;
	this.mnemonicName = mnemonicName;
	this.signature = signature;
	this.length = length;
    }

    Opcode(int value, String mnemonicName, OpcodeSignature signature, int length,
	   String pushTypeConstructor) {
	this(value, mnemonicName, signature, length);
	this.pushTypeConstructor = pushTypeConstructor;
	this.operatorName = pushTypeConstructor;
    }

    Opcode(int value, String mnemonicName, OpcodeSignature signature, int length,
	   InstructionTargetForm targetForm, String operatorName) {
	this(value, mnemonicName, signature, length);
	this.targetForm = targetForm;
	this.operatorName = operatorName;
    }

    String getMnemonicName() { return mnemonicName; }
    void setMnemonicName(String s) { mnemonicName = s; }
    int getLength() { return length; }
    int getPop() { return signature.getPop(); }
    String getPushValue() { return signature.getPush(); }

    /** The slots pushed. */
    int getPush() { return signature.getPush().length(); }

    /** The type character of the pushed value ('l' for "xl"); '.' when nothing is pushed. */
    char getPushType() {
	String p = signature.getPush();
	return p.length() == 0 ? '.' : p.charAt(p.length() - 1);
    }

    String getPushTypeConstructor() { return pushTypeConstructor; }
    String getOperatorName() { return operatorName; }
    InstructionTargetForm getTargetForm() { return targetForm; }
}
