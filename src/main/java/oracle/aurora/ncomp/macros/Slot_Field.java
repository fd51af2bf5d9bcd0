package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.SourceField;

/** Expands a slot into the field that holds it.
 */

class Slot_Field {

    ParserExtension macro;

    /** macro is the extension that read the slot. */
    public Slot_Field(ParserExtension macro) {
        this.macro = macro;
    }

    /** The field has the doc comment written before the macro. */
    public FieldDefinition expand(SlotParameters slot) {
        return new SourceField(0, null, macro.getMap().getParser().getLastFieldDocComment(),
                               0, slot.type, slot.name, null, null, slot.value);
    }
}
