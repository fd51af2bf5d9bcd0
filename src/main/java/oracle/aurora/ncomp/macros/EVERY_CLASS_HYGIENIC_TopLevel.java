package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.TopLevel;

/** Runs TopLevelDefinitions.hygiene on every class of the rest of the compilation unit; it
 * binds and expands as HYGIENIC does.
 */

class EVERY_CLASS_HYGIENIC_TopLevel extends HYGIENIC_TopLevel implements Constants {

    public EVERY_CLASS_HYGIENIC_TopLevel() {
        ;
    }

    public EVERY_CLASS_HYGIENIC_TopLevel(ParserExtension pe) {
        init(pe);
    }

    /** Answers the rest of the top level declarations, in a Splicer. */
    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        Splicer decls = new Splicer();
        while (parser.currentToken() != EOF) {
            if (parser.currentToken() == SEMICOLON) {
                parser.scan();
                continue;
            }
            TopLevel decl = expand(parser.parseTopLevel());
            if (decl != null) {
                decls.add(decl);
            }
        }
        return decls;
    }
}
