package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Builds a table with an entry per method of a translated class, in the class's order, ended by
 * a 0 entry. Subclasses give the table's name and the entry of each method.
 */
public abstract class TranslatedClassMethodTableBuilder {

    /** The C type of such a table: an array of generic function pointers. */
    static final Type tableType = Type.tType("Loracle/aurora/ncomp/jvmc/jtc_fptr_generic_array;");

    private TranslatedClass tClass;
    private Translator translator;
    private ExpressionStack bag;

    TranslatedClassMethodTableBuilder(TranslatedClass tc, Translator translator) {
	this.tClass = tc;
	this.translator = translator;
    }

    Translator getTranslator() { return translator; }
    TranslatedClass getTClass() { return tClass; }
    ExpressionStack getBag() { return bag; }

    abstract Identifier makeTableName();

    /** Pushes the entry of the method d into the bag. */
    protected abstract void doMethod(FieldDefinition d);

    /** The table: TYPE NAME = {entry, ..., (jtc_fptr_generic) 0}; */
    public Syntax build() {
	TranslatedMethod[] ms = tClass.getMethods();
	bag = new ExpressionStack(ms.length + 1);
	for (int i = 0; i < ms.length; i++) doMethod(ms[i].getMethod());
	bag.push(new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")),
				    new IntExpression(0)));
	return new SourceField(0, null, null, 0, tableType, makeTableName(), null, null,
			       new ArrayExpression(0, bag.toArray()));
    }
}
