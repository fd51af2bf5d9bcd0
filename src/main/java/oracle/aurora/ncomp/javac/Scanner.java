/*
 * Turns Java source text into tokens for a parser. The constructor reads the whole Reader,
 * replaces unicode escapes and scans the first token. Each scan() then skips blanks and comments,
 * keeping a doc comment's text, and sets token, line and id or value for the next token, using
 * scanNumber and scanChar for literals. The reading state is only pos and lineNumber over a fixed
 * buf, so a clone() taken between calls resumes from the same place.
 */
package oracle.aurora.ncomp.javac;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;

/**
 * The scanner of Java source: it reads the whole text, then yields one token at a time
 * (codes from Constants). A copy (clone()) remembers the place, so a parser can go back.
 */
public class Scanner implements Constants, Cloneable {
    private static Hashtable keywords = new Hashtable();
    static {
	// Each token code from PACKAGE to CONST that has a name in opNames becomes a keyword; the four
	// words below are added by name.
	for (int t = PACKAGE; t <= CONST; t++) {
	    if (opNames[t] != null) {
		keywords.put(opNames[t], new Integer(t));
	    }
	}
	keywords.put("instanceof", new Integer(INSTANCEOF));
	keywords.put("this", new Integer(THIS));
	keywords.put("super", new Integer(SUPER));
	keywords.put("null", new Integer(NULL));
    }

    /* operators, longest first, with their tokens */
    private static final String[] ops = {
	">>>=", ">>>", ">>=", "<<=", ">>", "<<", ">=", "<=", "==", "!=", "&&", "||", "++", "--",
	"+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", ">", "<", "=", "!", "~", "?", ":", ";",
	",", ".", "(", ")", "{", "}", "[", "]", "+", "-", "*", "/", "%", "&", "|", "^"
    };
    /**
     * Parallel to ops: index i of each array belongs to the same operator, so the two must change
     * together.
     */
    private static final int[] opTokens = {
	ASGURSHIFT, URSHIFT, ASGRSHIFT, ASGLSHIFT, RSHIFT, LSHIFT, GE, LE, EQ, NE, AND, OR, INC, DEC,
	ASGADD, ASGSUB, ASGMUL, ASGDIV, ASGREM, ASGBITAND, ASGBITOR, ASGBITXOR, GT, LT, ASSIGN, NOT,
	BITNOT, QUESTIONMARK, COLON, SEMICOLON, COMMA, DOT, LPAREN, RPAREN, LBRACE, RBRACE,
	LSQBRACKET, RSQBRACKET, ADD, SUB, MUL, DIV, REM, BITAND, BITOR, BITXOR
    };

    private String fileName;
    /**
     * The whole source after unicode escapes. pos is the next unread index, and lineNumber counts
     * the newlines passed so far.
     */
    private char[] buf;
    private int pos;
    private int lineNumber = 1;

    /** The current token, its line, and its name or value. */
    public int token;
    public int line;
    public Identifier id;
    public Object value;
    /** The literal is 2147483648 or 9223372036854775808L, which only a minus makes valid. */
    public boolean tooLarge;
    /** The doc comment just before the current token, or null. */
    public String docComment;

    public Scanner(String fileName, Reader in) throws IOException, SyntaxError {
	this.fileName = fileName;
	StringBuffer sb = new StringBuffer();
	char[] b = new char[8192];
	for (int n; (n = in.read(b)) > 0;) {
	    sb.append(b, 0, n);
	}
	// Escapes are replaced before any scanning, so an escaped quote or newline acts as the
	// character itself.
	buf = unicodeEscapes(sb.toString()).toCharArray();
	// unicodeEscapes counts lines only to report a bad escape, so the count starts over for
	// scanning.
	lineNumber = 1;
	scan();
    }

    public String getFileName() { return fileName; }

    /* \\uXXXX, where the backslash is not itself escaped, stands for its character */
    private String unicodeEscapes(String s) throws SyntaxError {
	if (s.indexOf("\\u") < 0) {
	    return s;
	}
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '\n') {
		lineNumber++;
	    }
	    // A doubled backslash is copied as a pair, so its second backslash can't start a unicode
	    // escape.
	    if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == '\\') {
		sb.append("\\\\");
		i++;
	    } else if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'u') {
		int j = i + 1;
		while (j < s.length() && s.charAt(j) == 'u') {
		    j++;
		}
		try {
		    // Too few characters or a non-hex digit throws a runtime exception here, which is
		    // reported at the line counted so far.
		    sb.append((char) Integer.parseInt(s.substring(j, j + 4), 16));
		} catch (RuntimeException e) {
		    line = lineNumber;
		    throw error("invalid unicode escape");
		}
		i = j + 3;
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    public SyntaxError error(String msg) {
	// Uses the field line, which is the current token's line; code that fails elsewhere sets line
	// first.
	return new SyntaxError(fileName + ":" + line + ": " + msg);
    }

    private char peek(int n) {
	// Past the end it gives '\0', so lookahead needs no bounds checks.
	return pos + n < buf.length ? buf[pos + n] : '\0';
    }

    /** Advances to the next token. */
    public void scan() throws SyntaxError {
	// Cleared before skipping, so only a doc comment just before this token survives; of several,
	// the last wins.
	docComment = null;
	skipSpace();
	line = lineNumber;
	id = null;
	value = null;
	tooLarge = false;
	if (pos >= buf.length) {
	    token = EOF;
	    return;
	}
	char c = buf[pos];
	if (Character.isJavaIdentifierStart(c)) {
	    int start = pos;
	    while (pos < buf.length && Character.isJavaIdentifierPart(buf[pos])) {
		pos++;
	    }
	    String word = new String(buf, start, pos - start);
	    Integer kw = (Integer) keywords.get(word);
	    if (kw != null) {
		token = kw.intValue();
	    } else {
		token = IDENTIFIER;
		id = Identifier.lookup(word);
	    }
	} else if (c >= '0' && c <= '9' || c == '.' && peek(1) >= '0' && peek(1) <= '9') {
	    scanNumber();
	} else if (c == '\'') {
	    pos++;
	    if (pos >= buf.length || peek(0) == '\'' || peek(0) == '\n') {
		throw error("invalid character literal");
	    }
	    value = new Character(scanChar());
	    if (peek(0) != '\'') {
		throw error("invalid character literal");
	    }
	    pos++;
	    token = CHARVAL;
	} else if (c == '"') {
	    pos++;
	    StringBuffer sb = new StringBuffer();
	    // At the end of input, peek gives '\0' rather than a quote, so the loop goes on and the
	    // check below throws.
	    while (peek(0) != '"') {
		if (pos >= buf.length || peek(0) == '\n') {
		    throw error("unterminated string");
		}
		sb.append(scanChar());
	    }
	    pos++;
	    value = sb.toString();
	    token = STRINGVAL;
	} else {
	    // Longest operators come first, so the first match is the longest: on >>= the entries >>>=
	    // and >>> fail at the third character.
	    for (int i = 0; i < ops.length; i++) {
		String op = ops[i];
		if (op.charAt(0) == c && (op.length() < 2 || op.charAt(1) == peek(1))
		    && (op.length() < 3 || op.charAt(2) == peek(2))
		    && (op.length() < 4 || op.charAt(3) == peek(3))) {
		    pos += op.length();
		    token = opTokens[i];
		    return;
		}
	    }
	    throw error("invalid character '" + c + "'");
	}
    }

    /* skips white space and comments, keeping the text of a doc comment */
    private void skipSpace() throws SyntaxError {
	while (pos < buf.length) {
	    char c = buf[pos];
	    // A line comment stops before its newline, so this branch still counts it.
	    if (c == '\n') {
		lineNumber++;
		pos++;
	    } else if (Character.isWhitespace(c)) {
		pos++;
	    } else if (c == '/' && peek(1) == '/') {
		while (pos < buf.length && buf[pos] != '\n') {
		    pos++;
		}
	    } else if (c == '/' && peek(1) == '*') {
		int start = pos;
		pos += 2;
		while (!(peek(0) == '*' && peek(1) == '/')) {
		    if (pos >= buf.length) {
			line = lineNumber;
			throw error("unterminated comment");
		    }
		    if (buf[pos++] == '\n') {
			lineNumber++;
		    }
		}
		pos += 2;
		if (buf[start + 2] == '*' && pos - start > 4) {
		    docComment = docText(new String(buf, start + 3, pos - start - 5));
		}
	    } else {
		return;
	    }
	}
    }

    /** The text of a doc comment: each line without its leading blanks and stars. */
    private static String docText(String s) {
	StringBuffer sb = new StringBuffer();
	int from = 0;
	// Using from <= length lets an empty line after a final newline be read too.
	for (int nl; from <= s.length(); from = nl + 1) {
	    nl = s.indexOf('\n', from);
	    if (nl < 0) {
		nl = s.length();
	    }
	    String l = s.substring(from, nl);
	    // The first line is kept as is. Each later line loses its leading blanks, then its stars,
	    // then one space.
	    if (from > 0) {
		int i = 0;
		while (i < l.length() && Character.isWhitespace(l.charAt(i))) {
		    i++;
		}
		while (i < l.length() && l.charAt(i) == '*') {
		    i++;
		}
		l = l.substring(i < l.length() && l.charAt(i) == ' ' ? i + 1 : i);
		sb.append('\n');
	    }
	    sb.append(l);
	}
	return sb.toString().trim();
    }

    /* one character of a literal, escapes decoded */
    private char scanChar() throws SyntaxError {
	char c = buf[pos++];
	if (c != '\\') {
	    return c;
	}
	c = peek(0);
	pos++;
	switch (c) {
	case 'b': return '\b';
	case 't': return '\t';
	case 'n': return '\n';
	case 'f': return '\f';
	case 'r': return '\r';
	case '"': case '\'': case '\\': return c;
	}
	// A first digit 0 to 3 allows two more digits, and 4 to 7 allows one, so the value is at most
	// 255. For \101 the value goes 1, 8, 65.
	if (c >= '0' && c <= '7') {
	    int v = c - '0';
	    int max = c <= '3' ? 2 : 1;
	    for (int i = 0; i < max && peek(0) >= '0' && peek(0) <= '7'; i++) {
		v = v * 8 + buf[pos++] - '0';
	    }
	    return (char) v;
	}
	throw error("invalid escape character");
    }

    private void scanNumber() throws SyntaxError {
	int start = pos;
	int radix = 10;
	// An f or d after 0x is a hex digit, not a suffix.
	if (peek(0) == '0' && (peek(1) == 'x' || peek(1) == 'X')) {
	    radix = 16;
	    pos += 2;
	    start = pos;
	    while (Character.digit(peek(0), 16) >= 0) {
		pos++;
	    }
	    if (pos == start) {
		throw error("invalid hexadecimal number");
	    }
	} else {
	    while (peek(0) >= '0' && peek(0) <= '9') {
		pos++;
	    }
	    // A point or an exponent makes the number floating, and so does an f or d suffix (1f).
	    // Only f gives a Float.
	    boolean real = false;
	    if (peek(0) == '.') {
		real = true;
		pos++;
		while (peek(0) >= '0' && peek(0) <= '9') {
		    pos++;
		}
	    }
	    if (peek(0) == 'e' || peek(0) == 'E') {
		real = true;
		pos++;
		if (peek(0) == '+' || peek(0) == '-') {
		    pos++;
		}
		if (!(peek(0) >= '0' && peek(0) <= '9')) {
		    throw error("invalid floating point number");
		}
		while (peek(0) >= '0' && peek(0) <= '9') {
		    pos++;
		}
	    }
	    char s = Character.toLowerCase(peek(0));
	    if (real || s == 'f' || s == 'd') {
		String text = new String(buf, start, pos - start);
		if (s == 'f' || s == 'd') {
		    pos++;
		}
		if (s == 'f') {
		    value = Float.valueOf(text);
		    token = FLOATVAL;
		} else {
		    value = Double.valueOf(text);
		    token = DOUBLEVAL;
		}
		if (Double.isInfinite(((Number) value).doubleValue())) {
		    throw error("floating point number too large");
		}
		checkEnd();
		return;
	    }
	    // A leading 0 with more digits means octal. The 0 is skipped, and 8 or 9 then fails below
	    // (09).
	    if (buf[start] == '0' && pos - start > 1) {
		radix = 8;
		start++;
	    }
	}
	String digits = new String(buf, start, pos - start);
	boolean isLong = peek(0) == 'l' || peek(0) == 'L';
	if (isLong) {
	    pos++;
	}
	checkEnd();
	long v = 0;
	int bits = radix == 16 ? 4 : 3;
	for (int i = 0; i < digits.length(); i++) {
	    int d = Character.digit(digits.charAt(i), radix);
	    if (d < 0) {
		throw error("invalid octal number");
	    }
	    if (radix == 10) {
		// A last digit 8 may go one past the limit: for 9223372036854775808, v =
		// 922337203685477580 equals the raised bound, so it passes.
		if (v > (Long.MAX_VALUE - d) / 10 + (i == digits.length() - 1 && d == 8 ? 1 : 0)) {
		    throw error("integer number too large");
		}
		v = v * 10 + d;		// 9223372036854775808 wraps to the smallest long
	    } else {
		if ((v >>> (64 - bits)) != 0) {
		    throw error("integer number too large");
		}
		v = (v << bits) | d;
	    }
	}
	if (isLong) {
	    tooLarge = radix == 10 && v == Long.MIN_VALUE;
	    value = new Long(v);
	    token = LONGVAL;
	} else {
	    // Decimal allows up to 2147483648 and rejects a wrapped negative. Hex and octal may fill
	    // 32 bits, so 0xFFFFFFFF becomes -1.
	    if (radix == 10 ? v > 2147483648L || v < 0 : (v >>> 32) != 0) {
		throw error("integer number too large");
	    }
	    tooLarge = v == 2147483648L && radix == 10;
	    value = new Integer((int) v);
	    token = INTVAL;
	}
    }

    private void checkEnd() throws SyntaxError {
	// A number can't run into letters or a dot, so 12ab and 1.2.3 fail.
	if (pos < buf.length && (Character.isJavaIdentifierPart(buf[pos]) || buf[pos] == '.')) {
	    throw error("invalid number");
	}
    }

    public Object clone() {
	try {
	    // A shallow copy shares buf, which is never changed after construction, and copies pos,
	    // lineNumber and the token fields.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError(e.toString());
	}
    }
}
