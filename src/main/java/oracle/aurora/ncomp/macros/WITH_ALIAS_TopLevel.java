/*
 * Binds a top-level macro in the parser's top-level map. parse scans past the macro keyword and
 * leaves all further reading to WithAliasSpec.parseTopLevel, whose result is returned unchanged.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

/** WITH_ALIAS form for top levels; the alias spec is parsed by WithAliasSpec.
 */

class WITH_ALIAS_TopLevel extends ParserExtension {

    Names names;

    public WITH_ALIAS_TopLevel() {
        ;
    }

    public WITH_ALIAS_TopLevel(ParserExtension pe) {
        init(pe);
    }

    /**
     * Keeps the package, passes the name and the top-level map to the inherited init, then binds
     * this extension in that map under the same name.
     */
    public ParserExtension init(String name, Names pkgExtension) {
        names = pkgExtension;
        ParserExtensionMap topLevelMap 
            = names.getParser().getTopLevelMap();
        init(name, topLevelMap);
        topLevelMap.bind(name, this);
        return this;
    }

    /**
     * Identity: the parsed top level comes back unchanged.
     */
    public TopLevel expand(TopLevel exp) {
        return exp;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return expand(WithAliasSpec.parseTopLevel(this));
    }
}
