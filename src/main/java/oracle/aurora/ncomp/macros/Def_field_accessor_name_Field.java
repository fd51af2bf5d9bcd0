package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.cpp.DefineConstant;

/** DEF_FIELD_ACCESSOR_NAME(Struct, field, expr); defines the name of the accessor of
 *  field through the constant pool of class struct Struct:
 *  "#define getJVM_CP_Struct_FIELD_field expr".
 */

class Def_field_accessor_name_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        parser.expect(LPAREN);
        Identifier struct = parseName();
        parser.expect(COMMA);
        Identifier field = parseName();
        parser.expect(COMMA);
        Expression exp = parser.parseExpression();
        parser.expect(RPAREN);
        parser.expect(SEMICOLON);
        Identifier accessor = RuntimeMacros.makeFieldAccessorName(struct, field.toString());
        return define(accessor, new DefineConstant(null, accessor, exp));
    }
}
