/*
 * Makes a parsed expression the receiver of the method calls in a block. parse scans past the
 * keyword, reads an expression and then a statement, and expand edits that statement in place
 * before returning it. Only statements that sit directly in a compound block are touched.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;

/** Makes the given expression the receiver of every method call
 *  statement directly inside the following block.
 */

class SELFISH_Statement extends ParserExtension {

    Control control;

    public SELFISH_Statement() {
        ;
    }

    public SELFISH_Statement(ParserExtension pe) {
        init(pe);
    }

    public ParserExtension init(String name, Control pkgExtension) {
        control = pkgExtension;
        ParserExtensionMap statementMap = control.getParser().getStatementMap();
        init(name, statementMap);
        statementMap.bind(name, this);        
        return this;
    }

    /** This routine is callbacked after Statement parsed.
     */
    public Statement expand(Expression exp, Statement body) {

        // A null body, or a body that is not a compound block, is returned without change, so a
        // single unbraced call is not rewritten.
        if (body != null) {
            if (body instanceof CompoundStatement) {
                Statement stats[] = ((CompoundStatement)body).getStatements();
                if (stats != null) {
                    for (int i = 0; i < stats.length; i++) {
                        if (stats[i] != null) {
                            // In { a(); x = 1; { b(); } } only a() gets exp as its receiver: the
                            // assignment is not a method expression, and the inner block is not an
                            // ExpressionStatement. Every rewritten call is given the same exp
                            // object.
                            if (stats[i] instanceof ExpressionStatement) {
                                Expression sexp = ((ExpressionStatement)stats[i]).getExpression();
                                if(sexp != null && (sexp instanceof MethodExpression)) {
                                    ((MethodExpression)sexp).setRight(exp);
                                }
                            }
                        }
                    }
                }
            }
        }

        return body;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        // Arguments are evaluated left to right, so the receiver expression is read before the
        // statement that follows it.
        return expand(parser.parseExpression(), // exp
                      parser.parseStatement()); // body
    }
}
