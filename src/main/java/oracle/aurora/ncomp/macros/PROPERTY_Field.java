package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;

/** define one property
 */

class PROPERTY_Field extends ParserExtension {

    Components components;

    public PROPERTY_Field() {
        ;
    }

    public PROPERTY_Field(ParserExtension pe) {
        init(pe);
    }

    /**
     * Binds this extension into the parser's field map under name, so a field starting with that
     * name is handed to parse below. Returns this so it can be chained.
     */
    public ParserExtension init(String name, Components pkgExtension) {
        components = pkgExtension;
        ParserExtensionMap fieldMap 
            = components.getParser().getFieldMap();        

        init(name, fieldMap);
        fieldMap.bind(name, this);
        return this;
    }

    /** This routine is callbacked after Field parsed.
     */
    public FieldDefinition expand(Expression exp, SlotParameters variables) {

        variables.setType(exp);
        Slot_Field def = new Slot_Field(this);
        return def.expand(variables);
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {

        parser.scan();
        // Java evaluates arguments left to right, so the type is parsed before the slot
        // parameters that follow it.
        return expand(parser.parseType(), // exp
                      SlotParameters.parse(this)); // variables
    }
}
