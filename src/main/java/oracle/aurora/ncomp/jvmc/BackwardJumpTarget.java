package oracle.aurora.ncomp.jvmc;

/**
 * A label first reached by a backward jump: the head of a loop.
 */
class BackwardJumpTarget extends JumpTarget {

    BackwardJumpTarget(int pc) {
	super(pc);
    }
}
