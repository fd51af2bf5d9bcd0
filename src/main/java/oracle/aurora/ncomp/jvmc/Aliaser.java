package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Makes fresh names, one per call.
 */
interface Aliaser {
    Identifier nextAlias();
}
