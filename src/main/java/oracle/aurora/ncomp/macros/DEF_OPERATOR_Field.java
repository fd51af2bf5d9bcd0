/*
 * Reads an operator macro and turns it into a member that prints a C #define. parse turns the
 * first name into the macro's identifier through JTCRuntime.make. It then reads one expression,
 * whose operands become the macro's parameters. parenthesize wraps each use of a parameter in the
 * body, and define wraps the PoundDefineMacro in a member that prints it.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.BinaryExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.UnaryExpression;
import oracle.aurora.ncomp.tree.cpp.PoundDefineMacro;

/** DEF_OPERATOR(NAME, a op b); or DEF_OPERATOR(NAME, op a); defines the runtime macro
 *  of an operator, named through JTCRuntime, its parameters the operands:
 *  "#define JTC_NAME(a, b) ((a) op (b))".
 */

class DEF_OPERATOR_Field extends RuntimeMacroField {

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        parser.expect(LPAREN);
        Identifier operator = JTCRuntime.make(parseName().toString());
        parser.expect(COMMA);
        Expression exp = parser.parseExpression();
        // A binary expression gives two parameters, and a unary one gives its single operand.
        // Anything else gives one null operand, which the loop below rejects. For "a + b" the
        // parameters are a and b.
        Expression[] operands
            = exp instanceof BinaryExpression
            ? new Expression[] { ((BinaryExpression) exp).getLeft(),
                                 ((BinaryExpression) exp).getRight() }
            : exp instanceof UnaryExpression
            ? new Expression[] { ((UnaryExpression) exp).getRight() }
            : new Expression[] { null }; // no operator
        Identifier params[] = new Identifier[operands.length];
        for (int i = 0; i < operands.length; i++) {
            if (!(operands[i] instanceof IdentifierExpression)) {
                throw parser.syntaxError(name + " needs an operator applied to names");
            }
            params[i] = ((IdentifierExpression) operands[i]).getIdentifier();
        }
        parser.expect(RPAREN);
        parser.expect(SEMICOLON);
        // Rewrites exp in place once the parameters are known, so "a + b" prints with (a) and (b)
        // as its operands.
        parenthesize(exp, params);
        return define(operator, new PoundDefineMacro(null, operator, params, exp));
    }
}
