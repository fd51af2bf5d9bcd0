package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/** PROPERTY type name; declares a property of a component: the field that holds it.
 */

public class Components extends ParserExtensionPackage {

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        // Must run before the registration below, which gets the parser from this package.
        super.init(parser);

        new PROPERTY_Field().init(makeName("PROPERTY"), this);

        return this;
    }
}
