package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

/** EXTEND class C { members }: adds the members to the class C parsed before.
 */

class EXTEND_TopLevel extends ParserExtension {

    TopLevelDefinitions topleveldefinitions;

    public EXTEND_TopLevel() {
        ;
    }

    public EXTEND_TopLevel(ParserExtension pe) {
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
     * Moves the members of decl to the class of its name in the environment. Answers null
     * (nothing stands in decl's place), or decl when it is no class or there is no class to
     * extend.
     */
    public TopLevel expand(TopLevel decl) {
        if ( (decl instanceof SourceClass) ) {
            SourceClass ext = (SourceClass)decl;
            ClassDefinition cdef
                = env.getClassDeclaration(ext.getName()).getClassDefinition();
            if (cdef == null) {
                return decl;
            }
            for (FieldDefinition f = ext.getFirstField(), next; f != null; f = next) {
                next = f.getNextField();
                cdef.addMember(f);
            }
            return null;
        }
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        parser.scan();
        // the extension is not entered into the environment, where the class stays
        boolean complete = parser.buildCompleteClass();
        parser.buildCompleteClass(false);
        TopLevel decl;
        try {
            decl = parser.parseTopLevel();
        } finally {
            parser.buildCompleteClass(complete);
        }
        TopLevel result = expand(decl);
        if (result != null) {
            throw parser.syntaxError("EXTEND: no class " + decl + " was parsed before");
        }
        return result;
    }
}
