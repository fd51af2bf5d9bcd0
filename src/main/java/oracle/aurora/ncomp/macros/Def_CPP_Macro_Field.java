package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/** DEF_CPP_MACRO <method>: "#define name(args) expr" of a method whose body is
 *  "return expr;".
 */

class Def_CPP_Macro_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        FieldDefinition method = parseMethod();
        return defineMacro(method, method.getName());
    }
}
