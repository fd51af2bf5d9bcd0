package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;

/** The slot a PROPERTY declares: its type, its name and its initializer, if any.
 */

class SlotParameters implements Constants {

    Type type;
    Identifier name;
    Expression value;

    /** Reads "name [= initializer];", which follows the type. */
    static SlotParameters parse(ParserExtension pe) throws IOException, SyntaxError {
        RebindingBatchParser parser = pe.getMap().getParser();
        SlotParameters slot = new SlotParameters();
        slot.name = parser.getIdentifier();
        parser.expect(IDENTIFIER);
        if (parser.currentToken() == ASSIGN) {
            parser.scan();
            slot.value = parser.parseInitializer();
        }
        parser.expect(SEMICOLON);
        return slot;
    }

    /** The type written before the name, as the parser's type expression. */
    void setType(Expression exp) {
        type = exp.getType();
    }
}
