/*
 * Binds a statement macro in the parser's statement map. parse scans past the macro keyword and
 * leaves all further reading to WithAliasSpec.parseStatement, whose result is returned unchanged.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;

/** WITH_ALIAS form for statements; the alias spec is parsed by WithAliasSpec.
 */

class WITH_ALIAS_Statement extends ParserExtension {

    Names names;

    public WITH_ALIAS_Statement() {
        ;
    }

    public WITH_ALIAS_Statement(ParserExtension pe) {
        init(pe);
    }

    /**
     * Keeps the package, passes the name and the statement map to the inherited init, then binds
     * this extension in that map under the same name.
     */
    public ParserExtension init(String name, Names pkgExtension) {
        names = pkgExtension;
        ParserExtensionMap statementMap 
            = names.getParser().getStatementMap();
        init(name, statementMap);
        statementMap.bind(name, this);
        return this;
    }

    /**
     * Identity: the parsed statement comes back unchanged.
     */
    public Statement expand(Statement exp) {
        return exp;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return expand(WithAliasSpec.parseStatement(this));
    }
}
