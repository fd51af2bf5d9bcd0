package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;

/**
 * The fresh names of a class's translation, one aliaser per base name: the first alias of "L" is
 * L_1, the next L_2, and so on.
 */
class Aliases {

    private Hashtable aliasers = new Hashtable();

    Identifier nextAlias(Identifier base) {
	Aliaser a = (Aliaser) aliasers.get(base);
	if (a == null) aliasers.put(base, a = new SimpleIntegerSuffixAliaser(base, base));
	return a.nextAlias();
    }
}
