package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;

/**
 * Generates the body of a try block, inside the code of the enclosing generator. A jump out of
 * the region, or a return, leaves the block first: JTC_TRY_END(ctx, pc); for each block left.
 */
class TryBlockFlowCodeGenerator extends CodeGenerator {

    private CodeGenerator parent;
    private TryBlockBegin tryBlock;

    TryBlockFlowCodeGenerator(CodeGenerator parent, TryBlockBegin tryBlock) {
	super(parent.getFlow());
	this.parent = parent;
	this.tryBlock = tryBlock;
    }

    /**
     * pc lies outside when it is not strictly inside the region: the label of the region's first
     * instruction stands before the block.
     */
    void collectExits(int pc, StatementStack into) {
	int begin = tryBlock.getPC();
	if (pc <= begin || pc >= tryBlock.getEnd().getEnd().getPC()) {
	    into.push(new ExpressionStatement(0, call(JTCRuntime.make("TRY_END"), new Expression[] {
		RuntimeNames.contextArgumentExpression, makeArgument(begin) })));
	    parent.collectExits(pc, into);
	}
    }
}
