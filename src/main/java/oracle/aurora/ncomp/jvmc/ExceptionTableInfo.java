package oracle.aurora.ncomp.jvmc;

/**
 * One entry of a method's exception table: the handler at handlerPc catches catchType (a class
 * constant, 0 for any) thrown in [startPc, endPc). index is its place in the table, which is the
 * order the handlers are tried in.
 */
class ExceptionTableInfo {

    private int index, startPc, endPc, handlerPc, catchType;

    ExceptionTableInfo(int index, int startPc, int endPc, int handlerPc, int catchType) {
	this.index = index;
	this.startPc = startPc;
	this.endPc = endPc;
	this.handlerPc = handlerPc;
	this.catchType = catchType;
    }

    int getIndex() { return index; }
    int getStartPc() { return startPc; }
    int getEndPc() { return endPc; }
    int getHandlerPc() { return handlerPc; }
    int getCatchType() { return catchType; }
}
