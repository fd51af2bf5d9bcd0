package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/** DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER(Struct) <method>: the getter macro of the
 *  field the method names in the instance struct Struct:
 *  "#define getJVM_Struct_FIELD_field(args) expr".
 */

class Def_instance_struct_accessor_macro_getter_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        Identifier struct = parseStructName();
        FieldDefinition method = parseMethod();
        return defineMacro(method, RuntimeMacros.makeInstanceStructFieldAccessorName(struct,
                                       method.getName().toString()));
    }
}
