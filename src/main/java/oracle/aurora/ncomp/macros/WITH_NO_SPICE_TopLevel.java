/*
 * Binds a top-level macro in the parser's top-level map. Its parse scans past the keyword, reads
 * the next top-level declaration and returns that same object unchanged.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

/** WITH_NO_SPICE form; passes the following top level through unchanged.
 */

class WITH_NO_SPICE_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public WITH_NO_SPICE_TopLevel() {
        ;
    }

    public WITH_NO_SPICE_TopLevel(ParserExtension pe) {
        init(pe);
    }

    /**
     * Keeps the package and uses its parser's top-level map both for the inherited init and for
     * binding this extension under the given name.
     */
    public ParserExtension init(String name, TopLevelDefinitions pkgExtension) {
        topleveldefinitions = pkgExtension;
        ParserExtensionMap topLevelMap 
            = topleveldefinitions.getParser().getTopLevelMap();

        init(name, topLevelMap);
        topLevelMap.bind(name, this);
        return this;
    }

    public TopLevel expand(TopLevel decl) {
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return expand(parser.parseTopLevel());
    }
}
