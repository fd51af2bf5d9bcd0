package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/** SELFISH receiver { ... } makes receiver the target of the method call statements of the
 *  block.
 */

public class Control extends ParserExtensionPackage {

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        // Must run before the registration below, which gets the parser from this package.
        super.init(parser);

        new SELFISH_Statement().init(makeName("SELFISH"), this);

        return this;
    }
}
