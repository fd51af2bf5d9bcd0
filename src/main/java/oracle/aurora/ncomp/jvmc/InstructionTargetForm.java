package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * How an operation's result reaches its temp: passed to the runtime operation as its last
 * argument (this form), or assigned from it (ExpressionInstructionTargetForm).
 */
class InstructionTargetForm {

    private Identifier operation;

    InstructionTargetForm(Identifier operation) {
	this.operation = operation;
    }

    Identifier getOperation() { return operation; }
    String getOpName() { return operation.toString(); }
    boolean isExpression() { return false; }
}
