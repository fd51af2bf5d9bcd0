package oracle.aurora.ncomp.jvmc;

/**
 * The flow-value state at a loop header, where definitions stop: its own copy of the values.
 */
class HeaderFlowStateWithFlowValues extends FlowStateWithFlowValues {

    HeaderFlowStateWithFlowValues(FlowStateWithFlowValues s) {
	super(s);
    }

    public String toString() {
	return "HEADER " + super.toString();
    }
}
