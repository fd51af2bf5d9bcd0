/*
 * Registers a top-level macro that parses the next top-level declaration, passes it with the
 * environment to TopLevelDefinitions.hygiene, and answers it unchanged. init binds the extension
 * into the parser's top-level map. expand stands apart from parse so that a subclass can apply it
 * to declarations it parses itself.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

/** Reports the lexical projection of each anonymous class in the following class
 *  (TopLevelDefinitions.hygiene).
 */

class HYGIENIC_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public HYGIENIC_TopLevel() {
        ;
    }

    public HYGIENIC_TopLevel(ParserExtension pe) {
        init(pe);
    }

    public ParserExtension init(String name, TopLevelDefinitions pkgExtension) {
        topleveldefinitions = pkgExtension;
        ParserExtensionMap topLevelMap 
            = topleveldefinitions.getParser().getTopLevelMap();

        init(name, topLevelMap);
        topLevelMap.bind(name, this);
        return this;
    }

    public TopLevel expand(TopLevel decl) {
        TopLevelDefinitions.hygiene(env, decl);
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        // Moves past the macro's own name so that parseTopLevel starts at the declaration.
        parser.scan();
        return expand(parser.parseTopLevel());
    }
}
