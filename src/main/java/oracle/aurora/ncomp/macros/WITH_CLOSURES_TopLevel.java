/*
 * Binds a top-level macro that reads the next top-level declaration. When that declaration is a
 * class, it runs a ClosureNewTransformer over each of its fields, then returns the same
 * declaration.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.lexical.closures.ClosureNewTransformer;
import oracle.aurora.ncomp.tree.TopLevel;

/** Runs the closure transformer over every field of the following class.
 */

class WITH_CLOSURES_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public WITH_CLOSURES_TopLevel() {
        ;
    }

    public WITH_CLOSURES_TopLevel(ParserExtension pe) {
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

    /**
     * Anything that is not a SourceClass, such as a compilation unit, is returned untouched.
     * Otherwise one transformer instance serves all fields and is re-initialised with the
     * inherited env before each run, so fields are transformed in chain order from getFirstField.
     */
    public TopLevel expand(TopLevel decl) {
        if ( (decl instanceof SourceClass) ) {  // protect CompilationUnit themselves
            SourceClass cdef = (SourceClass)decl;
            FieldTransformer fieldTransformer;
            fieldTransformer =  new ClosureNewTransformer();
            for (FieldDefinition f = cdef.getFirstField();
                 f != null; 
                 f = f.getNextField()) {
                fieldTransformer.init(env).run( (SourceField)f );
            }
        }        
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        // The keyword is scanned past first, so parseTopLevel starts at the declaration that
        // follows it.
        parser.scan();
        return expand(parser.parseTopLevel());
    }
}
