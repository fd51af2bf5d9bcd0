package oracle.aurora.ncomp.javac;

import java.io.IOException;
import java.io.StringReader;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.Expression;

/**
 * A piece of source text for a parser: the parser reads the text, with its extensions,
 * and then goes back to what it was reading before.
 */
public class Template implements Constants {
    private RebindingBatchParser parser;
    private String text;

    public Template(RebindingBatchParser parser, String text) {
	this.parser = parser;
	this.text = text;
    }

    /** The text as one expression; anything after the expression is an error. */
    public Expression parseExpression() throws IOException, SyntaxError {
	Scanner previous = parser.scanner;
	parser.scanner = new Scanner("<template>", new StringReader(text));
	try {
	    Expression e = parser.parseExpression();
	    if (parser.currentToken() != EOF) {
		throw parser.syntaxError("end of template expected");
	    }
	    return e;
	} finally {
	    parser.scanner = previous;
	}
    }
}
