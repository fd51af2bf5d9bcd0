package oracle.aurora.ncomp.jvmc.occs;

import oracle.aurora.ncomp.java.Identifier;

/**
 * Keywords of the C dialect the translated code is compiled with.
 */
public class OCCSNames {

    /** Written before the definition of a function that is private to its file. */
    public static Identifier keywordStatic = Identifier.lookup("static");
}
