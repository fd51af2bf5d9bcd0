package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Expression;

/**
 * The flow value of one local variable, with whether a null check has been done on it.
 */
class FlowLocalValue extends FlowValue {

    private boolean nullChecked = false;

    FlowLocalValue() {
	super();
    }

    FlowLocalValue(String stackType) {
	super(stackType);
    }

    FlowLocalValue(Expression e) {
	super(e);
    }

    public void setNullChecked(boolean b) { nullChecked = b; }
    public boolean getNullChecked() { return nullChecked; }
}
