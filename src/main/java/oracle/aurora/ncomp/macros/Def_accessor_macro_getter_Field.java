package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/** DEF_ACCESSOR_MACRO_GETTER(Struct) <method>: the getter macro of the field the
 *  method names, as the constant pool of class struct Struct reaches it:
 *  "#define getJVM_CP_Struct_FIELD_field(args) expr".
 */

class Def_accessor_macro_getter_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        Identifier struct = parseStructName();
        FieldDefinition method = parseMethod();
        return defineMacro(method, RuntimeMacros.makeFieldAccessorName(struct,
                                       method.getName().toString()));
    }
}
