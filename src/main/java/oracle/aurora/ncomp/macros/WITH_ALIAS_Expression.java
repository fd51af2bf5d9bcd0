/*
 * Binds an expression macro in the parser's expression map. parse scans past the macro keyword and
 * leaves all further reading to WithAliasSpec.parseExpression, whose result is returned unchanged.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;

/** WITH_ALIAS form for expressions; the alias spec is parsed by WithAliasSpec.
 */

class WITH_ALIAS_Expression extends ParserExtension {

    Names names;

    public WITH_ALIAS_Expression() {
        ;
    }

    public WITH_ALIAS_Expression(ParserExtension pe) {
        init(pe);
    }

    /**
     * Keeps the package, passes the name and the expression map to the inherited init, then binds
     * this extension in that map under the same name.
     */
    public ParserExtension init(String name, Names pkgExtension) {
        names = pkgExtension;
        ParserExtensionMap expressionMap 
            = names.getParser().getExpressionMap();
        init(name, expressionMap);
        expressionMap.bind(name, this);
        return this;
    }

    /**
     * Identity: the parsed expression comes back unchanged.
     */
    public Expression expand(Expression exp) {
        return exp;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return expand(WithAliasSpec.parseExpression(this));
    }
}
