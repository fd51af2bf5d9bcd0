package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The public header of a translated class: what other C files may use, i.e. the instance layout
 * and accessors, the class's interpreter stub table and, for a class with definer's rights, its
 * mark.
 */
public class PublicHeader extends HeaderFileBuilder {

    PublicHeader() {
    }

    public PublicHeader cloneNewPublicHeader() {
	return new PublicHeader();
    }

    public void build(TranslatedClass tc, Translator g) {
	super.build(tc, g);
	ClassDefinition c = tc.getClassDefinition();
	setFile(new CHeaderFile(tc.getOutputPublicHeaderFileName(g),
				g.getNameMapper().classPublicHeaderFileToken(c),
				"public definitions for translated " + c + ".",
				"Contains the declarations other translated code may use."));
	getFile().add(stubTableDeclaration(tc, g));
	if (tc.isDefiners())
	    getFile().add(g.makePoundDefineConstant("runs with the rights of its definer",
						   Identifier.lookup("JTC_DEFINERS_RIGHTS_" + NameMapper.cpp(c)),
						   new IntExpression(0, 1)));
    }

    /** extern jtc_fptr_generic_array TABLE; */
    static Syntax stubTableDeclaration(TranslatedClass tc, Translator g) {
	return CHeaderFile.extern(TranslatedClassMethodTableBuilder.tableType,
				  g.getNameMapper().classStubFptrTable(tc.getClassDefinition()));
    }
}
