package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/** WITH_ALIAS (a = expr, ...) gives names to expressions in the expression, statement or
 *  top level declaration that follows.
 */

public class Names extends ParserExtensionPackage {

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        // Must run before the registrations below, which get the parser from this package.
        super.init(parser);

        new WITH_ALIAS_Expression().init(makeName("WITH_ALIAS"), this);

        new WITH_ALIAS_Statement().init(makeName("WITH_ALIAS"), this);

        new WITH_ALIAS_TopLevel().init(makeName("WITH_ALIAS"), this);

        return this;
    }
}
