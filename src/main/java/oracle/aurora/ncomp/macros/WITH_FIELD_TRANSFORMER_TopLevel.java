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
import oracle.aurora.ncomp.tree.TopLevel;

/** Runs the named field transformer over every field of the following class.
 */

class WITH_FIELD_TRANSFORMER_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public WITH_FIELD_TRANSFORMER_TopLevel() {
        ;
    }

    public WITH_FIELD_TRANSFORMER_TopLevel(ParserExtension pe) {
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
     * name is turned into an instance through env.newClosureInstance. A name that makes no
     * FieldTransformer is reported and the class is left as it is. Nothing is created unless
     * decl is a SourceClass.
     */
    public TopLevel expand(Identifier name, TopLevel decl) {
        if ( (decl instanceof SourceClass) ) {  // protect CompilationUnit themselves
            SourceClass cdef = (SourceClass)decl;
            FieldTransformer fieldTransformer;
            Object transformer = env.newClosureInstance(name.toString());
            if (!(transformer instanceof FieldTransformer)) { // a missing class is reported there
                if (transformer != null) env.output(name + " is not a field transformer");
                return decl;
            }
            fieldTransformer =  (FieldTransformer)transformer;
            for (FieldDefinition f = cdef.getFirstField();
                 f != null; 
                 f = f.getNextField()) {
                // One instance is initialised again with env for each field. The SourceField cast
                // throws for any other field type.
                fieldTransformer.init(env).run((SourceField)f);
            }
        }
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        // The transformer name comes first, then the declaration it applies to. Arguments are
        // parsed left to right.
        return expand(parser.parseIdentifier(), // which transformer? 
                      parser.parseTopLevel());
    }
}
