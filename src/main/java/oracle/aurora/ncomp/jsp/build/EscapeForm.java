package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;

/**
 * An escape parameter: "q(<Java expression>)" stands for the piece of tree that the Java
 * expression computes. The form's parameters are unbound while the expression is parsed, so
 * its names mean what they mean outside the form.
 */
abstract class EscapeForm
	extends BuildParameter
{
	private BuildConfiguration config;

	EscapeForm(Identifier name,ParserExtensionMap map,BuildConfiguration config_)
	{
		super(name,map);
		config = config_;
	}

	public Object parse(Identifier name)
		throws SyntaxError, IOException
	{
		parser.scan(); // move past the name
		Expression escaped;
		config.unbindParameterReifiers();
		try {
			parser.expect(LPAREN);
			escaped = parser.parseExpression();
		} finally {
			// Bound again before the close paren is scanned, as the form binds them.
			config.bindParameterReifiers();
		}
		parser.expect(RPAREN);
		return reifier(escaped);
	}

	/** What the form stands for: the reifier of the escaped expression. */
	abstract Object reifier(Expression escaped)
		throws SyntaxError, IOException;
}
