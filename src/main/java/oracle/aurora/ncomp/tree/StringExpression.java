/*
 * String literal node that prints its value in double quotes after escaping it with the static
 * escape helper, which takes the quote character to escape as a parameter.
 */
package oracle.aurora.ncomp.tree;

/**
 * A string literal; quotes, backslashes and control characters are escaped as Java and C
 * write them.
 */
public class StringExpression extends ConstantExpression {
    public StringExpression(int where, String value) {
	super(STRINGVAL, where, value);
    }

    protected String literal() {
	return "\"" + escape((String) value, '"') + "\"";
    }

    public static String escape(String str, char quote) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < str.length(); i++) {
	    char c = str.charAt(i);
	    switch (c) {
	    case '\n': sb.append("\\n"); break;
	    case '\t': sb.append("\\t"); break;
	    case '\r': sb.append("\\r"); break;
	    case '\b': sb.append("\\b"); break;
	    case '\f': sb.append("\\f"); break;
	    case '\\': sb.append("\\\\"); break;
	    default:
		// Only the given quote is escaped, so a single quote inside a double-quoted string stays
		// as it is.
		if (c == quote) {
		    sb.append('\\').append(c);
		} else if (c < ' ' || c > '~') {
		    String oct = Integer.toOctalString(c);
		    sb.append(c > 0377 ? "\\u" + Integer.toHexString(0x10000 | c).substring(1)
			      : "\\" + "000".substring(oct.length()) + oct);
		} else {
		    sb.append(c);
		}
	    }
	}
	return sb.toString();
    }
}
