package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

/** A member that is a C preprocessor definition, its value, and prints as it.
 */

class MacroDefinitionField extends SourceField {

    MacroDefinitionField(Identifier name, Syntax definition) {
        super(0, null, null, 0, Type.tVoid, name, null, null, null);
        setValue(definition);
    }

    public void print(SourcePrintStream s) {
        value.print(s);
    }
}
