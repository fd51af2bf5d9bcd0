package oracle.aurora.ncomp.jvmc;

/**
 * Markers kept for a JVM stack slot by the null-check flow states: a value of unknown origin, a
 * fresh instance, or (any index >= 0) the local the value was loaded from.
 */
interface FlowValueConstants {
    int fvEmpty = -9;		// also called fvAny
    int fvInstance = -8;	// also called fv0
}
