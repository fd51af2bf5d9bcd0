/*
 * Reads DEFNAME(NAME, expr);, expecting each punctuation token in turn, and answers a member that
 * prints the constant's #define.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.cpp.DefineConstant;

/** DEFNAME(NAME, expr); names a constant: "#define NAME expr".
 */

class Defname_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        parser.expect(LPAREN);
        Identifier constant = parseName();
        parser.expect(COMMA);
        Expression exp = parser.parseExpression();
        parser.expect(RPAREN);
        parser.expect(SEMICOLON);
        // The expression is used as written: unlike the operator macros, nothing in it is
        // parenthesized.
        return define(constant, new DefineConstant(null, constant, exp));
    }
}
