package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;

/**
 * The flow value of one JVM stack value.
 */
class FlowStackValue extends FlowValue {

    FlowStackValue(String stackType) {
	super(stackType);
    }

    FlowStackValue(Type t) {
	super(t);
    }

    FlowStackValue(Expression e) {
	super(e);
    }
}
