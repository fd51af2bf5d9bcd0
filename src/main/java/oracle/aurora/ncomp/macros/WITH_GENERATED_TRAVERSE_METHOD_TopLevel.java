/*
 * Binds a top-level macro that reads the next declaration. When that declaration is a class, it
 * generates a traverse method for it with GenTraverseMethodClassTransformer, then returns the
 * declaration itself.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.GenTraverseMethodClassTransformer;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

/** Generates a traverse method for the following class.
 */

class WITH_GENERATED_TRAVERSE_METHOD_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public WITH_GENERATED_TRAVERSE_METHOD_TopLevel() {
        ;
    }

    public WITH_GENERATED_TRAVERSE_METHOD_TopLevel(ParserExtension pe) {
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
        // The transformer runs once on the whole class, not once per field. A fresh instance is
        // initialised with the inherited env on every expansion, and declarations that are not a
        // SourceClass pass through untouched.
        if ( (decl instanceof SourceClass) ) {  
            SourceClass cdef = (SourceClass)decl;
            GenTraverseMethodClassTransformer gtmct = new  GenTraverseMethodClassTransformer();
            gtmct.init(env).run(cdef);
        }
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return expand(parser.parseTopLevel());
    }
}
