package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.runtime.JTCRuntime;

/** DEF_JTC_MACRO <method>: like DEF_CPP_MACRO, the macro of the runtime that runs
 *  translated code, named through JTCRuntime ("IADD" gives JTC_IADD).
 */

class DEF_JTC_MACRO_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        FieldDefinition method = parseMethod();
        return defineMacro(method, JTCRuntime.make(method.getName().toString()));
    }
}
