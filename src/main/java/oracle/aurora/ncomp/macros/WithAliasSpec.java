package oracle.aurora.ncomp.macros;

import java.io.IOException;
import java.util.Vector;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;

/** One alias of a WITH_ALIAS list, "(a = expr, ...)". While the form after the list is
 *  parsed, the alias is bound in the expression map, so its name, where an expression
 *  starts, is replaced by its expression; after the form the name means what it meant
 *  before.
 */

class WithAliasSpec extends ParserExtension implements Constants {

    private Expression exp;
    private ParserExtension shadowed;

    WithAliasSpec(Identifier name, ParserExtensionMap map, Expression exp) {
        init(name, map);
        this.exp = exp;
    }

    public void bind() {
        shadowed = map.extension(name);
        super.bind();
    }

    public void unbind() {
        super.unbind();
        if (shadowed != null) {
            shadowed.bind();
        }
    }

    /** Each use of the name gets its own copy of the expression. */
    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return exp.clone();
    }

    /** Parses the list and binds its aliases; the scanner is left after the list. */
    static Vector bindAliases(ParserExtension pe) throws IOException, SyntaxError {
        RebindingBatchParser parser = pe.getMap().getParser();
        Vector aliases = new Vector();
        parser.expect(LPAREN);
        do {
            if (aliases.size() > 0) {
                parser.scan(); // the comma
            }
            Identifier alias = parser.getIdentifier();
            parser.expect(IDENTIFIER);
            parser.expect(ASSIGN);
            aliases.addElement(new WithAliasSpec(alias, parser.getExpressionMap(),
                                                 parser.parseExpression()));
        } while (parser.currentToken() == COMMA);
        for (int i = 0; i < aliases.size(); i++) {
            ((WithAliasSpec) aliases.elementAt(i)).bind();
        }
        try {
            parser.expect(RPAREN);
        } catch (SyntaxError e) {
            unbindAliases(aliases);
            throw e;
        }
        return aliases;
    }

    /** Unbinds in reverse order, so an alias named twice gets its outer meaning back. */
    static void unbindAliases(Vector aliases) {
        for (int i = aliases.size() - 1; i >= 0; i--) {
            ((WithAliasSpec) aliases.elementAt(i)).unbind();
        }
    }

    static Expression parseExpression(ParserExtension pe) throws IOException, SyntaxError {
        Vector aliases = bindAliases(pe);
        try {
            return pe.getMap().getParser().parseExpression();
        } finally {
            unbindAliases(aliases);
        }
    }

    static Statement parseStatement(ParserExtension pe) throws IOException, SyntaxError {
        Vector aliases = bindAliases(pe);
        try {
            return pe.getMap().getParser().parseStatement();
        } finally {
            unbindAliases(aliases);
        }
    }

    static TopLevel parseTopLevel(ParserExtension pe) throws IOException, SyntaxError {
        Vector aliases = bindAliases(pe);
        try {
            return pe.getMap().getParser().parseTopLevel();
        } finally {
            unbindAliases(aliases);
        }
    }
}
