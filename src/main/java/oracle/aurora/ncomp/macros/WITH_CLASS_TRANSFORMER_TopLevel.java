package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.ClassTransformer;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

/** Runs the named class transformer over the following class.
 */

class WITH_CLASS_TRANSFORMER_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public WITH_CLASS_TRANSFORMER_TopLevel() {
        ;
    }

    public WITH_CLASS_TRANSFORMER_TopLevel(ParserExtension pe) {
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
     * name is turned into an instance through env.newClosureInstance; a name that makes no
     * ClassTransformer is reported and the class is left as it is.
     */
    public TopLevel expand(Identifier name, TopLevel decl) {
        if ( (decl instanceof SourceClass) ) {
            Object transformer = env.newClosureInstance(name.toString());
            if (transformer instanceof ClassTransformer) {
                ((ClassTransformer)transformer).init(env).run((SourceClass)decl);
            } else if (transformer != null) {   // newClosureInstance reports a missing class
                env.output(name + " is not a class transformer");
            }
        }
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        return expand(parser.parseIdentifier(), // which transformer?
                      parser.parseTopLevel());
    }
}
