package oracle.aurora.ncomp.jvmc;

/**
 * athrow: JTC_ATHROW(ctx, t); control leaves the method or goes to a handler.
 */
class Athrow extends Operation {

    Athrow() {
	super(opc_athrow, 1, "", "athrow", true, true);
    }

    boolean hasImplicitFlow() {
	return false;
    }
}
