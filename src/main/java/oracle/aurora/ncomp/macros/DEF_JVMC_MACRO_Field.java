package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/** DEF_JVMC_MACRO <method>: like DEF_CPP_MACRO, a macro of the translator's own,
 *  named with its prefix ("check" gives JVMC_check).
 */

class DEF_JVMC_MACRO_Field extends RuntimeMacroField {

    static final String prefix = "JVMC_";

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        FieldDefinition method = parseMethod();
        return defineMacro(method, Identifier.lookup(prefix + method.getName()));
    }
}
