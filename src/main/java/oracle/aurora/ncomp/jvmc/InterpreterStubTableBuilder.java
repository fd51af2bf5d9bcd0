/*
 * Builds the class's stub function-pointer table: the table name comes from the name mapper
 * applied to the class definition, and each doMethod call pushes one entry, cast to
 * jtc_fptr_generic, onto the inherited bag.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;

public class InterpreterStubTableBuilder extends TranslatedClassMethodTableBuilder
{
    public InterpreterStubTableBuilder (TranslatedClass tc, Translator t) {
	super(tc, t);
    }

    public Identifier makeTableName () {
	return getTranslator().getNameMapper().classStubFptrTable(getTClass().getClassDefinition());
    }

    protected void doMethod (FieldDefinition d) {
	TranslatedMethod m = TranslatedMethod.toTranslatedMethod(d);
	// Both branches push exactly one entry, so the bag gains one slot per method passed in,
	// whether or not it was translated.
	if (m.isTranslated()) {
	    Identifier stubName = m.getStubName(getTranslator());
	    getBag().push(new CastExpression(0,
					     new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")),
					     new IdentifierExpression(0, stubName)));
	} else {
	    // Untranslated methods get a null function pointer.
	    getBag().push(new CastExpression(0,
					     new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")),
					     new IntExpression(0)));
	}
    }
}
