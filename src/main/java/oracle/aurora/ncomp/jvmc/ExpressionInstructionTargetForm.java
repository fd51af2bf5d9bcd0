package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * The target form of an operation whose result is assigned: t = OP(args).
 */
class ExpressionInstructionTargetForm extends InstructionTargetForm {

    ExpressionInstructionTargetForm(Identifier operation) {
	super(operation);
    }

    boolean isExpression() { return true; }
}
