/*
 * Reads Java source into tree objects, one compilation unit per input file. A single scanner field
 * holds the current token, and the parse methods generally start on their first token and leave
 * the scanner on the token after what they read. Expression parsing runs from parseExpression
 * through parseBinary, parseUnary, parsePrimary and parsePostfix. Statement, member and class
 * parsing call down into it, and the class being parsed is kept in currentClass so that
 * constructor names, member class names and anonymous class names can be formed. The run method
 * loads extension packages named on the command line, parses each file with them bound, and prints
 * every parsed unit at the end.
 */
package oracle.aurora.ncomp.javac;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.*;

/**
 * A recursive-descent parser for Java 1.1 source that builds the tree classes. Four maps
 * of extensions (expression, statement, member and top level) are consulted where such a
 * construct starts with an identifier: the extension bound to it parses the construct, and
 * what it returns stands for it. An extension is called with the scanner on its name and
 * leaves the scanner on the first token after its construct.
 */
public class RebindingBatchParser implements Constants {
    /**
     * Created lazily by getEnv when it is null; declaration() reaches it only through getEnv.
     */
    protected BatchEnvironment env;
    /**
     * Replaced by setInput for each file, and restored from a clone in nameExtension when an
     * extension's attempt is abandoned; all token state is read from this object.
     */
    protected Scanner scanner;
    /**
     * Each map is made with this parser and a label for its kind of construct. They are consulted
     * at primary expressions and declared names, at statements, at class members, and at top level
     * declarations respectively.
     */
    private ParserExtensionMap expressionMap = new ParserExtensionMap(this, "expression");
    private ParserExtensionMap statementMap = new ParserExtensionMap(this, "statement");
    private ParserExtensionMap fieldMap = new ParserExtensionMap(this, "field");
    private ParserExtensionMap topLevelMap = new ParserExtensionMap(this, "top level");
    /**
     * When true, declaration() takes class declarations from the environment; when false it makes
     * unattached ClassDeclaration objects.
     */
    private boolean completeClass = true;
    /**
     * Set by parseField and parseTopLevelDeclaration before any extension is consulted, so it is
     * already current while an extension runs.
     */
    private String lastDoc;
    /**
     * Cleared by setInput and set by parseCompilationUnit; parseClass puts it in front of top
     * level class names.
     */
    private Identifier packageName;
    /**
     * The class whose body is being parsed, or null at top level. parseClassBody and
     * parseTopLevelDeclaration save and restore it around nested bodies.
     */
    private SourceClass currentClass;
    /**
     * Never reset, so anonymous classes are numbered across the parser's whole life rather than
     * per class: two in A and then one in B give A$1, A$2 and B$3.
     */
    private int anonymousCount;

    /** The parser has its own environment, made when it is first needed. */
    public RebindingBatchParser() {}

    /**
     * A non-null environment given here is kept; getEnv only replaces a null one.
     */
    public RebindingBatchParser(BatchEnvironment env) {
	this.env = env;
    }

    public BatchEnvironment getEnv() {
	// Made on first use, so a parser built without an environment still has one by the time
	// declaration() needs it.
	if (env == null) {
	    env = new BatchEnvironment();
	}
	return env;
    }

    public ParserExtensionMap getExpressionMap() { return expressionMap; }
    public ParserExtensionMap getStatementMap() { return statementMap; }
    public ParserExtensionMap getFieldMap() { return fieldMap; }
    public ParserExtensionMap getTopLevelMap() { return topLevelMap; }

    /** Whether a parsed class is entered into the environment. */
    public boolean buildCompleteClass() { return completeClass; }
    public void buildCompleteClass(boolean on) { completeClass = on; }

    /** The doc comment of the last member or class whose parse started, or null. */
    public String getLastFieldDocComment() { return lastDoc; }

    /** Points the parser at the text of a file; the scanner is on the first token. */
    public void setInput(String fileName, Reader in) throws IOException, SyntaxError {
	// Clearing packageName matters when parseTopLevel is called directly, because
	// parseCompilationUnit sets the package itself.
	scanner = new Scanner(fileName, in);
	packageName = null;
    }

    public CompilationUnit parseFile(String path) throws IOException, SyntaxError {
	// The path is handed to the scanner as its file name, and the finally closes the reader even
	// when setInput throws.
	Reader in = new FileReader(path);
	try {
	    setInput(path, in);
	} finally {
	    in.close();
	}
	return parseCompilationUnit();
    }

    /* ---- the scanner's side ---- */

    public void scan() throws IOException, SyntaxError {
	scanner.scan();
    }

    public int currentToken() {
	return scanner.token;
    }

    /** The name of the current token when it is an identifier. */
    public Identifier getIdentifier() {
	return scanner.id;
    }

    /**
     * The error is returned rather than thrown, so callers write throw syntaxError(...).
     */
    public SyntaxError syntaxError(String msg) {
	return scanner.error(msg);
    }

    /** Scans past the token, which must be t. */
    public void expect(int t) throws IOException, SyntaxError {
	// The message takes the token's text from opNames indexed by the expected token. On a match it
	// scans past, so the caller is left on the token after t.
	if (scanner.token != t) {
	    throw syntaxError("'" + opNames[t] + "' expected");
	}
	scan();
    }

    private ParserExtension extension(ParserExtensionMap map) {
	// Only an identifier can select an extension; for any other token the map is not consulted and
	// null comes back.
	return scanner.token == IDENTIFIER ? map.extension(scanner.id) : null;
    }

    /*
     * Where a name is declared or selected, an expression extension bound to it is taken
     * when it gives a name (a build parameter does); otherwise the token is a plain name.
     */
    private Object nameExtension(boolean type) throws IOException {
	ParserExtension ext = extension(expressionMap);
	if (ext == null) {
	    return null;
	}
	// The extension advances the scanner, so a clone is taken first. If the result is not of the
	// wanted kind, or the extension throws a SyntaxError, the clone is put back and the token is
	// read again as a plain name.
	Scanner saved = (Scanner) scanner.clone();
	try {
	    Object o = ext.parse(scanner.id);
	    // With type true, a Type or a TypeExpression is accepted; with false, only an Identifier.
	    // An extension that returns an Expression where a declared name is expected is therefore
	    // rolled back.
	    if (type ? o instanceof Type || o instanceof TypeExpression : o instanceof Identifier) {
		return o;
	    }
	} catch (SyntaxError e) {
	}
	// An IOException is not caught above and still propagates; only a failed fit falls through to
	// this rollback.
	scanner = saved;
	return null;
    }

    /** A simple name. */
    private Identifier parseName() throws IOException, SyntaxError {
	// nameExtension(false) returns only an Identifier or null, so the cast holds.
	Identifier id = (Identifier) nameExtension(false);
	if (id == null) {
	    // The identifier is read before expect, because expect moves past it.
	    id = scanner.id;
	    expect(IDENTIFIER);
	}
	return id;
    }

    /** A possibly qualified name, "a.b.c"; the scanner is left after it. */
    public Identifier parseIdentifier() throws IOException, SyntaxError {
	// Only the first part may come from an extension. Each later part must be an identifier after
	// a dot, joined as text: a, then a.b, then a.b.c, each made through Identifier.lookup.
	Identifier id = parseName();
	while (scanner.token == DOT) {
	    scan();
	    id = Identifier.lookup(id + "." + scanner.id);
	    expect(IDENTIFIER);
	}
	return id;
    }

    /* ---- types ---- */

    private static Type primitive(int token) {
	// Gives the Type for a primitive keyword or void, and null for any other token; callers use
	// the null to tell whether a token is a primitive keyword.
	switch (token) {
	case BOOLEAN: return Type.tBoolean;
	case BYTE: return Type.tByte;
	case CHAR: return Type.tChar;
	case SHORT: return Type.tShort;
	case INT: return Type.tInt;
	case LONG: return Type.tLong;
	case FLOAT: return Type.tFloat;
	case DOUBLE: return Type.tDouble;
	case VOID: return Type.tVoid;
	}
	return null;
    }

    /** A type, with its brackets: int[], p.C. */
    public TypeExpression parseType() throws IOException, SyntaxError {
	// The line is taken before parsing moves the scanner.
	int where = scanner.line;
	return new TypeExpression(where, parseDims(parseBaseType()));
    }

    private Type parseBaseType() throws IOException, SyntaxError {
	Type t = primitive(scanner.token);
	if (t != null) {
	    scan();
	    return t;
	}
	if (scanner.token != IDENTIFIER) {
	    throw syntaxError("type expected");
	}
	// An identifier may be taken over by an expression extension that yields a type. A
	// TypeExpression result is unwrapped to its Type; when no extension fits, the possibly
	// qualified name becomes a class type.
	Object o = nameExtension(true);
	if (o instanceof TypeExpression) {
	    return ((TypeExpression) o).getType();
	}
	// Here a non-null o can only be a Type, since a TypeExpression was handled above.
	return o != null ? (Type) o : Type.tClass(parseIdentifier());
    }

    private Type parseDims(Type t) throws IOException, SyntaxError {
	// Each [] pair wraps one more array level, so int[][] gives tArray(tArray(tInt)). A [ followed
	// by anything other than ] fails in expect.
	while (scanner.token == LSQBRACKET) {
	    scan();
	    expect(RSQBRACKET);
	    t = Type.tArray(t);
	}
	return t;
    }

    /** The type an expression names (a name, a qualified name or a type), or null. */
    private static Type typeOf(Expression e) {
	// A plain name or a dotted chain of names gives a class type. Any other expression, such as a
	// call, gives null, which callers use to reject casts and declarations.
	if (e instanceof TypeExpression) {
	    return e.getType();
	}
	Identifier id = nameOf(e);
	return id == null ? null : Type.tClass(id);
    }

    private static Identifier nameOf(Expression e) {
	// Meta-object identifiers are not names. A FieldExpression is a name only when the expression
	// getRight returns is itself a name all the way down: a.b.c gives a.b.c, but f().b gives null.
	if (e instanceof IdentifierExpression && !e.isMetaObject()) {
	    return ((IdentifierExpression) e).getIdentifier();
	} else if (e instanceof FieldExpression) {
	    Identifier q = nameOf(((FieldExpression) e).getRight());
	    return q == null ? null
		: Identifier.lookup(q + "." + ((FieldExpression) e).getIdentifier());
	}
	return null;
    }

    private static TypeExpression typeExpression(Expression e) {
	// Its callers pass only expressions for which typeOf is non-null, so the new TypeExpression
	// gets a real type.
	return e instanceof TypeExpression ? (TypeExpression) e
	    : new TypeExpression(e.getWhere(), typeOf(e));
    }

    /* ---- expressions ---- */

    /** An expression without a comma operator. */
    public Expression parseExpression() throws IOException, SyntaxError {
	// Parsing starts at assignment precedence, the lowest parseBinary accepts, so assignment,
	// conditional and binary operators are taken but the comma is not.
	return parseBinary(opPrecedence[ASSIGN]);
    }

    /* expressions whose operators bind at least as tightly as minPrec */
    private Expression parseBinary(int minPrec) throws IOException, SyntaxError {
	Expression e = parseUnary();
	for (;;) {
	    int op = scanner.token;
	    int where = scanner.line;
	    // The middle part of ?: is a full expression. The else part is parsed at conditional
	    // precedence, so a ? b : c ? d : e nests to the right.
	    if (op == QUESTIONMARK && opPrecedence[COND] >= minPrec) {
		scan();
		Expression left = parseExpression();
		expect(COLON);
		e = new ConditionalExpression(where, e, left, parseBinary(opPrecedence[COND]));
	    } else if (op > COMMA && op < CAST && op != COND && opPrecedence[op] >= minPrec) {
		int prec = opPrecedence[op];
		scan();
		// instanceof takes a type on its right. Other operators parse their right side one level
		// tighter, so a - b - c becomes (a - b) - c. Assignment reuses its own level, so a = b = c
		// becomes a = (b = c).
		Expression right = op == INSTANCEOF ? parseType()
		    : parseBinary(prec == opPrecedence[ASSIGN] ? prec : prec + 1);
		e = makeBinary(op, where, e, right);
	    } else {
		return e;
	    }
	}
    }

    /**
     * Any operator not listed falls to the default, so MultiplyExpression stands for every
     * remaining operator that parseBinary passes here.
     */
    private static Expression makeBinary(int op, int w, Expression l, Expression r) {
	switch (op) {
	case ASSIGN: return new AssignExpression(w, l, r);
	case ASGMUL: return new AssignMultiplyExpression(w, l, r);
	case ASGDIV: return new AssignDivideExpression(w, l, r);
	case ASGREM: return new AssignRemainderExpression(w, l, r);
	case ASGADD: return new AssignAddExpression(w, l, r);
	case ASGSUB: return new AssignSubtractExpression(w, l, r);
	case ASGLSHIFT: return new AssignShiftLeftExpression(w, l, r);
	case ASGRSHIFT: return new AssignShiftRightExpression(w, l, r);
	case ASGURSHIFT: return new AssignUnsignedShiftRightExpression(w, l, r);
	case ASGBITAND: return new AssignBitAndExpression(w, l, r);
	case ASGBITOR: return new AssignBitOrExpression(w, l, r);
	case ASGBITXOR: return new AssignBitXorExpression(w, l, r);
	case OR: return new OrExpression(w, l, r);
	case AND: return new AndExpression(w, l, r);
	case BITOR: return new BitOrExpression(w, l, r);
	case BITXOR: return new BitXorExpression(w, l, r);
	case BITAND: return new BitAndExpression(w, l, r);
	case NE: return new NotEqualExpression(w, l, r);
	case EQ: return new EqualExpression(w, l, r);
	case GT: return new GreaterExpression(w, l, r);
	case GE: return new GreaterOrEqualExpression(w, l, r);
	case LT: return new LessExpression(w, l, r);
	case LE: return new LessOrEqualExpression(w, l, r);
	case INSTANCEOF: return new InstanceOfExpression(w, l, r);
	case LSHIFT: return new ShiftLeftExpression(w, l, r);
	case RSHIFT: return new ShiftRightExpression(w, l, r);
	case URSHIFT: return new UnsignedShiftRightExpression(w, l, r);
	case ADD: return new AddExpression(w, l, r);
	case SUB: return new SubtractExpression(w, l, r);
	case DIV: return new DivideExpression(w, l, r);
	case REM: return new RemainderExpression(w, l, r);
	default: return new MultiplyExpression(w, l, r);
	}
    }

    private Expression parseUnary() throws IOException, SyntaxError {
	int where = scanner.line;
	switch (scanner.token) {
	case SUB:
	    scan();
	    // A literal that fits only when negated becomes the minimum int or long directly.
	    // Otherwise NegativeExpression would wrap a literal that parsePrimary rejects as too
	    // large.
	    if (scanner.tooLarge) {		// -2147483648, -9223372036854775808L
		Expression e = scanner.token == INTVAL ? (Expression) new IntExpression(where, Integer.MIN_VALUE)
		    : new LongExpression(where, Long.MIN_VALUE);
		scan();
		return e;
	    }
	    return new NegativeExpression(where, parseUnary());
	case ADD:
	    scan();
	    return new PositiveExpression(where, parseUnary());
	case NOT:
	    scan();
	    return new NotExpression(where, parseUnary());
	case BITNOT:
	    scan();
	    return new BitNotExpression(where, parseUnary());
	case INC:
	    scan();
	    return new PreIncExpression(where, parseUnary());
	case DEC:
	    scan();
	    return new PreDecExpression(where, parseUnary());
	case LPAREN:
	    scan();
	    Expression e = parseExpression();
	    expect(RPAREN);
	    // The parentheses hold a cast when their content names a type and either it is a primitive
	    // TypeExpression, as in (int) -1, or the next token starts an operand. So (String) x is a
	    // cast, while (a) - x is a subtraction.
	    Type t = typeOf(e);
	    if (t != null && (e instanceof TypeExpression && t.isPrimitive() || startsOperand())) {
		return new CastExpression(where, typeExpression(e), parseUnary());
	    }
	    // Anything else stays a parenthesized expression, and selections, indexes and postfix
	    // operators still apply to it.
	    return parsePostfix(new ExprExpression(where, e));
	}
	return parsePostfix(parsePrimary());
    }

    /* whether the token starts an operand that is not signed: (Name) x is a cast, (a) - x not */
    private boolean startsOperand() {
	switch (scanner.token) {
	case IDENTIFIER: case INTVAL: case LONGVAL: case FLOATVAL: case DOUBLEVAL: case CHARVAL:
	case STRINGVAL: case TRUE: case FALSE: case NULL: case THIS: case SUPER: case NEW:
	case LPAREN: case NOT: case BITNOT:
	    return true;
	}
	return primitive(scanner.token) != null;
    }

    private Expression parsePrimary() throws IOException, SyntaxError {
	int where = scanner.line;
	// Every literal case builds from this value, and the final scan replaces it, so it is read
	// first.
	Object value = scanner.value;
	Expression e;
	switch (scanner.token) {
	case IDENTIFIER:
	    // An extension's Expression is used as it is, and an Identifier or Type is wrapped;
	    // anything else, null included, is an error. These returns skip the final scan because the
	    // extension has already left the scanner past its construct.
	    ParserExtension ext = extension(expressionMap);
	    if (ext == null) {
		e = new IdentifierExpression(where, scanner.id);
		break;
	    }
	    Object o = ext.parse(scanner.id);
	    if (o instanceof Expression) {
		return (Expression) o;
	    } else if (o instanceof Identifier) {
		return new IdentifierExpression(where, (Identifier) o);
	    } else if (o instanceof Type) {
		return new TypeExpression(where, (Type) o);
	    }
	    throw syntaxError("expression expected");
	case INTVAL:
	    // A minus in front has already been handled in parseUnary, so a literal too large here is
	    // an error.
	    if (scanner.tooLarge) {
		throw syntaxError("integer number too large");
	    }
	    e = new IntExpression(where, ((Integer) value).intValue());
	    break;
	case LONGVAL:
	    if (scanner.tooLarge) {
		throw syntaxError("integer number too large");
	    }
	    e = new LongExpression(where, ((Long) value).longValue());
	    break;
	case FLOATVAL: e = new FloatExpression(where, ((Float) value).floatValue()); break;
	case DOUBLEVAL: e = new DoubleExpression(where, ((Double) value).doubleValue()); break;
	case CHARVAL: e = new CharExpression(where, ((Character) value).charValue()); break;
	case STRINGVAL: e = new StringExpression(where, (String) value); break;
	case TRUE: e = new BooleanExpression(where, true); break;
	case FALSE: e = new BooleanExpression(where, false); break;
	case NULL: e = new NullExpression(where); break;
	case THIS: e = new ThisExpression(where); break;
	case SUPER: e = new SuperExpression(where); break;
	case NEW:
	    scan();
	    // parseNew leaves the scanner past the whole creation, so the return skips the shared
	    // scan.
	    return parseNew(where, null);
	default:
	    // A primitive keyword becomes a TypeExpression so that int.class, int[] and (int) casts
	    // can be built from it; any other token is an error.
	    Type t = primitive(scanner.token);
	    if (t == null) {
		throw syntaxError("expression expected");
	    }
	    e = new TypeExpression(where, t);
	}
	// The one scan shared by all single-token primaries.
	scan();
	return e;
    }

    /* selections, calls, indexes, array types and postfix operators after e */
    private Expression parsePostfix(Expression e) throws IOException, SyntaxError {
	for (;;) {
	    int where = scanner.line;
	    switch (scanner.token) {
	    case DOT:
		scan();
		// A qualified creation such as outer.new Inner(args) passes the expression so far to
		// parseNew as its qualifier.
		if (scanner.token == NEW) {		// outer.new Inner(args)
		    scan();
		    e = parseNew(where, e);
		    break;
		}
		Identifier id;
		switch (scanner.token) {
		// After a dot, this, super and class are keywords and are turned into identifiers for
		// qualified this, qualified super and class literals.
		case THIS: id = idThis; scan(); break;
		case SUPER: id = idSuper; scan(); break;
		case CLASS: id = Identifier.lookup("class"); scan(); break;
		default: id = parseName();
		}
		// A name followed by ( is a method call on e; otherwise it is a field selection.
		e = scanner.token == LPAREN ? (Expression) new MethodExpression(where, e, id, parseArguments())
		    : new FieldExpression(where, e, id);
		break;
	    case LSQBRACKET:
		scan();
		// [] straight after an expression names an array type, as in String[].class or the type of
		// a declaration. Only a name or a type may come before it.
		if (scanner.token == RSQBRACKET) {
		    Type t = typeOf(e);
		    if (t == null) {
			throw syntaxError("type expected before []");
		    }
		    scan();
		    e = new TypeExpression(where, Type.tArray(t));
		} else {
		    Expression index = parseExpression();
		    expect(RSQBRACKET);
		    e = new ArrayAccessExpression(where, e, index);
		}
		break;
	    case LPAREN:
		// Only a bare name, this or super can be called directly: f(x), this(x), super(x). For
		// anything else, such as a[0] followed by (, the ( is left for the caller.
		Identifier name = e instanceof ThisExpression ? idThis
		    : e instanceof SuperExpression ? idSuper
		    : e instanceof IdentifierExpression && !e.isMetaObject()
		    ? ((IdentifierExpression) e).getIdentifier() : null;
		if (name == null) {
		    return e;
		}
		// A null object marks an unqualified call.
		e = new MethodExpression(where, null, name, parseArguments());
		break;
	    case INC:
		scan();
		e = new PostIncExpression(where, e);
		break;
	    case DEC:
		scan();
		e = new PostDecExpression(where, e);
		break;
	    default:
		return e;
	    }
	}
    }

    /**
     * Expects the ( itself. An empty () gives a zero-length array, and commas here separate
     * arguments rather than forming comma expressions.
     */
    private Expression[] parseArguments() throws IOException, SyntaxError {
	expect(LPAREN);
	Vector v = new Vector();
	if (scanner.token != RPAREN) {
	    v.addElement(parseExpression());
	    while (scanner.token == COMMA) {
		scan();
		v.addElement(parseExpression());
	    }
	}
	expect(RPAREN);
	return expressions(v);
    }

    private static Expression[] expressions(Vector v) {
	Expression[] a = new Expression[v.size()];
	v.copyInto(a);
	return a;
    }

    /* after new: an instance (of an anonymous class when a body follows) or an array */
    private Expression parseNew(int where, Expression qualifier) throws IOException, SyntaxError {
	// The type is read without brackets; whether ( or [ follows decides between an instance and an
	// array.
	Type t = parseBaseType();
	// A qualified creation always takes the instance form, so a missing ( is reported by
	// parseArguments.
	if (scanner.token == LPAREN || qualifier != null) {
	    Expression[] args = parseArguments();
	    SourceClass body = null;
	    // A brace after the arguments opens an anonymous class. It is named after the enclosing
	    // class plus $ and the incremented counter, with the empty name as prefix at top level. A
	    // class type being created becomes its superclass through declaration(), so completeClass
	    // decides how it is looked up.
	    if (scanner.token == LBRACE) {
		Identifier outer = currentClass == null ? Identifier.lookup("") : currentClass.getName();
		body = new SourceClass(scanner.getFileName(), where,
				       new ClassDeclaration(Identifier.lookup(outer + "$" + ++anonymousCount)),
				       0, t.isClassType() ? declaration(t.getClassName()) : null,
				       new ClassDeclaration[0]);
		parseClassBody(body);
	    }
	    // Under a qualifier, the class is selected by name from the qualifier. A plain class type
	    // becomes a name, and anything else stays a type.
	    Expression c = qualifier != null ? new FieldExpression(where, qualifier, t.getClassName())
		: t.isClassType() && !t.isMetaObject()
		? (Expression) new IdentifierExpression(where, t.getClassName()) : new TypeExpression(where, t);
	    return new NewInstanceExpression(where, c, args, body);
	}
	// Each [expr] adds a dimension expression and an array level. The first empty [] ends them,
	// and parseDims takes any further brackets: new int[3][] gives dims {3} and type int[][],
	// while new int[]{1} gives no dims.
	Vector dims = new Vector();
	do {
	    expect(LSQBRACKET);
	    if (scanner.token == RSQBRACKET) {
		scan();
		t = parseDims(Type.tArray(t));
		break;
	    }
	    dims.addElement(parseExpression());
	    expect(RSQBRACKET);
	    t = Type.tArray(t);
	} while (scanner.token == LSQBRACKET);
	Expression init = null;
	// An initializer is read only when no dimension expression was given, so new int[] with no
	// brace fails at the { expected by parseArrayInitializer.
	if (dims.size() == 0) {
	    init = parseArrayInitializer();
	}
	return new NewArrayExpression(where, new TypeExpression(where, t), expressions(dims), init);
    }

    public Expression parseInitializer() throws IOException, SyntaxError {
	// A brace starts a nested array initializer. Variable initializers, field initializers and
	// array elements all go through here.
	return scanner.token == LBRACE ? parseArrayInitializer() : parseExpression();
    }

    /* {a, b, c}, a comma after the last allowed */
    private Expression parseArrayInitializer() throws IOException, SyntaxError {
	int where = scanner.line;
	expect(LBRACE);
	Vector v = new Vector();
	// The loop ends at } or at the first element not followed by a comma. A trailing comma only
	// leads back to the } test, so {1, 2,} has two elements and {} has none.
	while (scanner.token != RBRACE) {
	    v.addElement(parseInitializer());
	    if (scanner.token != COMMA) {
		break;
	    }
	    scan();
	}
	expect(RBRACE);
	return new ArrayExpression(where, expressions(v));
    }

    /* ---- statements ---- */

    public Statement parseStatement() throws IOException, SyntaxError {
	int where = scanner.line;
	ParserExtension ext = extension(statementMap);
	if (ext != null) {
	    // A null result gives an empty statement. An Expression goes through the same declaration,
	    // label and expression-statement choice as a parsed one, so it still needs a following ;
	    // or declarator.
	    Object o = ext.parse(scanner.id);
	    if (o == null) {
		return new EmptyStatement(where);
	    } else if (o instanceof Statement) {
		return (Statement) o;
	    } else if (o instanceof Expression) {
		return parseExpressionStatement(where, (Expression) o);
	    } else if (o instanceof SourceClass) {
		return new LocalClassStatement(where, (SourceClass) o);
	    }
	    throw syntaxError("statement expected");
	}
	Statement s;
	Expression e;
	switch (scanner.token) {
	case LBRACE:
	    return parseBlock();
	case SEMICOLON:
	    scan();
	    return new EmptyStatement(where);
	case IF:
	    scan();
	    e = parseCondition();
	    // The inner parseStatement takes any else first, so else binds to the nearest if.
	    s = parseStatement();
	    if (scanner.token != ELSE) {
		return new IfStatement(where, e, s, null);
	    }
	    scan();
	    return new IfStatement(where, e, s, parseStatement());
	case WHILE:
	    scan();
	    e = parseCondition();
	    return new WhileStatement(where, e, parseStatement());
	case DO:
	    scan();
	    s = parseStatement();
	    expect(WHILE);
	    e = parseCondition();
	    expect(SEMICOLON);
	    return new DoStatement(where, s, e);
	case FOR:
	    scan();
	    expect(LPAREN);
	    // Each of the three parts may be empty. The update part may hold several expressions
	    // joined by commas.
	    s = scanner.token == SEMICOLON ? null : parseForInit();
	    expect(SEMICOLON);
	    e = scanner.token == SEMICOLON ? null : parseExpression();
	    expect(SEMICOLON);
	    Expression inc = scanner.token == RPAREN ? null : parseExpressionList();
	    expect(RPAREN);
	    return new ForStatement(where, s, e, inc, parseStatement());
	case SWITCH:
	    scan();
	    e = parseCondition();
	    expect(LBRACE);
	    // Case labels go into the same list as the statements after them, so the body is one flat
	    // array: case 1: a(); b(); gives three entries.
	    Vector v = new Vector();
	    while (scanner.token != RBRACE) {
		int w = scanner.line;
		if (scanner.token == CASE) {
		    scan();
		    v.addElement(new CaseStatement(w, parseExpression()));
		    expect(COLON);
		} else if (scanner.token == DEFAULT) {
		    scan();
		    v.addElement(new CaseStatement(w, null));
		    expect(COLON);
		} else if (scanner.token == EOF) {
		    throw syntaxError("'}' expected");
		} else {
		    v.addElement(parseStatement());
		}
	    }
	    // Moves past the closing } that ended the loop.
	    scan();
	    return new SwitchStatement(where, e, statements(v));
	case BREAK:
	case CONTINUE:
	    boolean isBreak = scanner.token == BREAK;
	    scan();
	    // A label follows only when the next token is an identifier; otherwise break; and
	    // continue; carry a null label.
	    Identifier label = scanner.token == IDENTIFIER ? parseName() : null;
	    expect(SEMICOLON);
	    return isBreak ? (Statement) new BreakStatement(where, label)
		: new ContinueStatement(where, label);
	case RETURN:
	    scan();
	    e = scanner.token == SEMICOLON ? null : parseExpression();
	    expect(SEMICOLON);
	    return new ReturnStatement(where, e);
	case THROW:
	    scan();
	    e = parseExpression();
	    expect(SEMICOLON);
	    return new ThrowStatement(where, e);
	case TRY:
	    return parseTry(where);
	case SYNCHRONIZED:
	    scan();
	    e = parseCondition();
	    return new SynchronizedStatement(where, e, parseBlock());
	case CLASS: case INTERFACE: case FINAL: case ABSTRACT: case STATIC: case STRICTFP:
	    // The doc comment is read before parseModifiers scans past the token that carries it.
	    String doc = scanner.docComment;
	    int mods = parseModifiers();
	    if (scanner.token == CLASS || scanner.token == INTERFACE) {
		SourceClass c = parseClass(where, mods, doc, true);
		return new LocalClassStatement(where, c);
	    }
	    // Without class or interface, the modifiers belong to a local variable declaration such as
	    // final int x = 1;.
	    s = parseDeclaration(where, mods, parseType());
	    expect(SEMICOLON);
	    return s;
	}
	// Anything else is parsed as an expression first; parseExpressionStatement then decides
	// whether it was a type, a label or an expression.
	return parseExpressionStatement(where, parseExpression());
    }

    /* the declaration, labeled statement or expression statement that begins with e */
    private Statement parseExpressionStatement(int where, Expression e)
	throws IOException, SyntaxError {
	Statement s;
	// An expression that names a type and is followed by an identifier starts a declaration, as in
	// String s = t; or p.C[] a;. The expression parsed so far becomes the declared type.
	if (scanner.token == IDENTIFIER && typeOf(e) != null) {
	    s = parseDeclaration(where, 0, typeExpression(e));
	} else if (scanner.token == COLON && nameOf(e) != null && e instanceof IdentifierExpression) {
	    scan();
	    return new LabelStatement(where, nameOf(e), parseStatement());
	} else {
	    s = new ExpressionStatement(where, e);
	}
	expect(SEMICOLON);
	return s;
    }

    private Expression parseCondition() throws IOException, SyntaxError {
	expect(LPAREN);
	Expression e = parseExpression();
	expect(RPAREN);
	return e;
    }

    /* a, b, c joined by comma operators */
    private Expression parseExpressionList() throws IOException, SyntaxError {
	// The result is left-nested: a, b, c becomes ((a, b), c).
	Expression e = parseExpression();
	while (scanner.token == COMMA) {
	    int where = scanner.line;
	    scan();
	    e = new CommaExpression(where, e, parseExpression());
	}
	return e;
    }

    /* the declaration or the expressions before the first ; of a for */
    private Statement parseForInit() throws IOException, SyntaxError {
	int where = scanner.line;
	// final can only start a declaration here. Otherwise the rule from parseExpressionStatement
	// applies: a type followed by an identifier, as in int i = 0, j = 1, is a declaration, and
	// anything else becomes one statement of comma-joined expressions.
	if (scanner.token == FINAL) {
	    return parseDeclaration(where, parseModifiers(), parseType());
	}
	Expression e = parseExpression();
	if (scanner.token == IDENTIFIER && typeOf(e) != null) {
	    return parseDeclaration(where, 0, typeExpression(e));
	}
	while (scanner.token == COMMA) {
	    int w = scanner.line;
	    scan();
	    e = new CommaExpression(w, e, parseExpression());
	}
	return new ExpressionStatement(where, e);
    }

    /* the declarators of a local variable declaration: a, b[] = {1}, c = 2 */
    private Statement parseDeclaration(int where, int mods, TypeExpression type)
	throws IOException, SyntaxError {
	// Each declarator is an IdentifierExpression. It is wrapped in an ArrayAccessExpression with a
	// null index for each [] after the name, and in an AssignExpression when initialized, so b[] =
	// {1} becomes an assignment to an access of b. The closing ; is left to the caller.
	Vector v = new Vector();
	do {
	    if (v.size() > 0) {
		// On later passes this moves past the comma that ended the previous declarator.
		scan();
	    }
	    int w = scanner.line;
	    Expression d = new IdentifierExpression(w, parseName());
	    while (scanner.token == LSQBRACKET) {
		scan();
		expect(RSQBRACKET);
		d = new ArrayAccessExpression(w, d, null);
	    }
	    if (scanner.token == ASSIGN) {
		scan();
		d = new AssignExpression(w, d, parseInitializer());
	    }
	    v.addElement(d);
	} while (scanner.token == COMMA);
	return new DeclarationStatement(where, mods, type, expressions(v));
    }

    private Statement parseTry(int where) throws IOException, SyntaxError {
	scan();
	Statement body = parseBlock();
	Vector v = new Vector();
	while (scanner.token == CATCH) {
	    int w = scanner.line;
	    scan();
	    expect(LPAREN);
	    // A final on the catch parameter is skipped and not recorded.
	    if (scanner.token == FINAL) {
		scan();
	    }
	    TypeExpression type = parseType();
	    Identifier name = parseName();
	    expect(RPAREN);
	    v.addElement(new CatchStatement(w, type, name, parseBlock()));
	}
	Statement fin = null;
	if (scanner.token == FINALLY) {
	    scan();
	    fin = parseBlock();
	} else if (v.size() == 0) {
	    throw syntaxError("'catch' or 'finally' expected");
	}
	return new TryStatement(where, body, statements(v), fin);
    }

    private Statement parseBlock() throws IOException, SyntaxError {
	int where = scanner.line;
	expect(LBRACE);
	Vector v = new Vector();
	while (scanner.token != RBRACE) {
	    // At end of input this reports a missing }, where parseStatement would only say an
	    // expression was expected.
	    if (scanner.token == EOF) {
		throw syntaxError("'}' expected");
	    }
	    v.addElement(parseStatement());
	}
	scan();
	return new CompoundStatement(where, statements(v));
    }

    private static Statement[] statements(Vector v) {
	Statement[] a = new Statement[v.size()];
	v.copyInto(a);
	return a;
    }

    /* ---- members and classes ---- */

    private int parseModifiers() throws IOException, SyntaxError {
	// Collects modifier keywords in any order into a set of M_ flags and stops at the first other
	// token, giving 0 when there is none. A repeated keyword, as in public static public, is an
	// error.
	int mods = 0;
	for (;;) {
	    int m;
	    switch (scanner.token) {
	    case PUBLIC: m = M_PUBLIC; break;
	    case PRIVATE: m = M_PRIVATE; break;
	    case PROTECTED: m = M_PROTECTED; break;
	    case STATIC: m = M_STATIC; break;
	    case FINAL: m = M_FINAL; break;
	    case ABSTRACT: m = M_ABSTRACT; break;
	    case NATIVE: m = M_NATIVE; break;
	    case SYNCHRONIZED: m = M_SYNCHRONIZED; break;
	    case TRANSIENT: m = M_TRANSIENT; break;
	    case VOLATILE: m = M_VOLATILE; break;
	    case STRICTFP: m = M_STRICTFP; break;
	    default: return mods;
	    }
	    if ((mods & m) != 0) {
		throw syntaxError("repeated modifier");
	    }
	    mods |= m;
	    scan();
	}
    }

    /**
     * A member: a field declaration (several declarators give FieldDefinitions linked
     * through their next field), a method, a constructor, an initializer or a member class;
     * or what a member extension returned.
     */
    public Object parseField() throws IOException, SyntaxError {
	int where = scanner.line;
	String doc = lastDoc = scanner.docComment;
	ParserExtension ext = extension(fieldMap);
	if (ext != null) {
	    // An extension's result is returned unchecked; parseClassBody accepts null, a SourceClass
	    // or a FieldDefinition chain.
	    return ext.parse(scanner.id);
	}
	int mods = parseModifiers();
	if (scanner.token == LBRACE) {
	    // A block after the modifiers is an initializer, recorded as a void method named
	    // idClassInit with no parameters; static and instance initializers differ only in mods.
	    return new SourceField(env, currentClass, doc, mods, Type.tMethod(Type.tVoid),
				   idClassInit, new Identifier[0], null, parseBlock());
	}
	if (scanner.token == CLASS || scanner.token == INTERFACE) {
	    return memberClass(parseClass(where, mods, doc, false));
	}
	Type t = parseType().getType();
	Identifier name;
	// The simple name of the current class, compared by reference with its flat name and followed
	// by (, is a constructor; it is named idInit with a void return.
	if (scanner.token == LPAREN && currentClass != null && t.isClassType()
	    && t.getClassName() == currentClass.getName().getFlatName()) {
	    name = idInit;
	    t = Type.tVoid;
	} else {
	    name = parseName();
	}
	if (scanner.token == LPAREN) {
	    scan();
	    Vector types = new Vector();
	    Vector names = new Vector();
	    while (scanner.token != RPAREN) {
		if (names.size() > 0) {
		    expect(COMMA);
		}
		// A final before a parameter is skipped. Brackets after a parameter name add to its type,
		// so int a[] is int[].
		if (scanner.token == FINAL) {
		    scan();
		}
		Type pt = parseType().getType();
		names.addElement(parseName());
		types.addElement(parseDims(pt));
	    }
	    scan();
	    // Brackets after the parameter list add to the return type: int f()[] returns int[].
	    t = parseDims(t);
	    Identifier[] exp = null;
	    // The throws list holds qualified names; exp stays null when there is no list.
	    if (scanner.token == THROWS) {
		scan();
		Vector v = new Vector();
		do {
		    if (v.size() > 0) {
			scan();
		    }
		    v.addElement(parseIdentifier());
		} while (scanner.token == COMMA);
		exp = new Identifier[v.size()];
		v.copyInto(exp);
	    }
	    Statement body = null;
	    // A body is a block; otherwise a ; is required and the body stays null.
	    if (scanner.token == LBRACE) {
		body = parseBlock();
	    } else {
		expect(SEMICOLON);
	    }
	    Type[] argTypes = new Type[types.size()];
	    types.copyInto(argTypes);
	    Identifier[] argNames = new Identifier[names.size()];
	    names.copyInto(argNames);
	    return new SourceField(env, currentClass, doc, mods, Type.tMethod(t, argTypes), name,
				   argNames, exp, body);
	}
	// Declarators share the modifiers and the base type t, and brackets after each name add to it.
	// Only the first carries the doc comment, and later ones are linked through setNextField: int
	// a, b[] = {1}; gives a of type int linked to b of type int[].
	FieldDefinition first = null;
	FieldDefinition last = null;
	for (;;) {
	    Type vt = parseDims(t);
	    Expression init = null;
	    if (scanner.token == ASSIGN) {
		scan();
		init = parseInitializer();
	    }
	    FieldDefinition f = new SourceField(where, currentClass, doc, mods, vt, name, null, null, init);
	    if (first == null) {
		first = f;
	    } else {
		last.setNextField(f);
	    }
	    last = f;
	    doc = null;
	    if (scanner.token != COMMA) {
		break;
	    }
	    scan();
	    name = parseName();
	}
	expect(SEMICOLON);
	return first;
    }

    /* the member that holds a member class */
    private FieldDefinition memberClass(SourceClass c) {
	// The holding member takes the class's modifiers without M_INTERFACE, its type and flat name,
	// and has the class itself as its value.
	FieldDefinition f = new SourceField(c.getWhere(), currentClass, null,
					    c.getModifiers() & ~M_INTERFACE, c.getType(),
					    c.getName().getFlatName(), null, null, (Expression) null);
	f.setValue(c);
	return f;
    }

    private ClassDeclaration declaration(Identifier name) {
	// getEnv makes the environment on first use if none was given.
	return completeClass ? getEnv().getClassDeclaration(name) : new ClassDeclaration(name);
    }

    /* class or interface, at the keyword; a local class is not entered into the environment */
    private SourceClass parseClass(int where, int mods, String doc, boolean local)
	throws IOException, SyntaxError {
	boolean isInterface = scanner.token == INTERFACE;
	scan();
	Identifier name = parseName();
	// A member class is qualified by its enclosing class, so B inside p.A becomes p.A.B. A top
	// level class is qualified by its package, while local classes and meta-object names stay as
	// written.
	if (name.isMetaObject()) {
	    // a name that build computes stays as it is
	} else if (currentClass != null && !local) {
	    name = Identifier.lookup(currentClass.getName() + "." + name);
	} else if (packageName != null && currentClass == null) {
	    name = Identifier.lookup(packageName + "." + name);
	}
	ClassDeclaration superClass = null;
	Vector v = new Vector();
	// An interface's extends list is a list of interfaces, so it fills the same vector as
	// implements; a class extends one superclass. implements on an interface is not consumed and
	// fails at the body's {.
	if (scanner.token == EXTENDS) {
	    scan();
	    if (isInterface) {
		parseDeclarations(v);
	    } else {
		superClass = declaration(parseIdentifier());
	    }
	}
	if (scanner.token == IMPLEMENTS && !isInterface) {
	    scan();
	    parseDeclarations(v);
	}
	ClassDeclaration[] interfaces = new ClassDeclaration[v.size()];
	v.copyInto(interfaces);
	// A local class always gets a new ClassDeclaration, never the environment's.
	SourceClass c = new SourceClass(scanner.getFileName(), where,
					local ? new ClassDeclaration(name) : declaration(name),
					mods | (isInterface ? M_INTERFACE : 0), superClass, interfaces);
	c.setDocumentation(doc);
	parseClassBody(c);
	return c;
    }

    private void parseDeclarations(Vector v) throws IOException, SyntaxError {
	v.addElement(declaration(parseIdentifier()));
	while (scanner.token == COMMA) {
	    scan();
	    v.addElement(declaration(parseIdentifier()));
	}
    }

    /* { members }, into c */
    private void parseClassBody(SourceClass c) throws IOException, SyntaxError {
	// currentClass is switched to c for the body and set back afterwards, so nested and anonymous
	// classes see their own outer class.
	SourceClass outer = currentClass;
	c.setOuterClass(outer);
	currentClass = c;
	expect(LBRACE);
	while (scanner.token != RBRACE) {
	    if (scanner.token == EOF) {
		throw syntaxError("'}' expected");
	    } else if (scanner.token == SEMICOLON) {
		scan();
		continue;
	    }
	    Object o = parseField();
	    // A SourceClass from a member extension is wrapped like a parsed member class, and a null
	    // adds nothing. Each FieldDefinition of a linked chain is added in order, with its next
	    // link read before addMember.
	    if (o instanceof SourceClass) {
		o = memberClass((SourceClass) o);
	    } else if (o != null && !(o instanceof FieldDefinition)) {
		throw syntaxError("member expected");
	    }
	    for (FieldDefinition f = (FieldDefinition) o, next; f != null; f = next) {
		next = f.getNextField();
		c.addMember(f);
	    }
	}
	// Moves past the closing brace.
	scan();
	currentClass = outer;
    }

    /** A class or interface, or what a top level extension returned. */
    public TopLevel parseTopLevel() throws IOException, SyntaxError {
	Object o = parseTopLevelDeclaration();
	// Unlike parseCompilationUnit, this checks for a TopLevel; null from an extension comes back
	// as null.
	if (o != null && !(o instanceof TopLevel)) {
	    throw syntaxError("top level declaration expected");
	}
	return (TopLevel) o;
    }

    private Object parseTopLevelDeclaration() throws IOException, SyntaxError {
	int where = scanner.line;
	String doc = lastDoc = scanner.docComment;
	ParserExtension ext = extension(topLevelMap);
	if (ext != null) {
	    return ext.parse(scanner.id);
	}
	int mods = parseModifiers();
	if (scanner.token != CLASS && scanner.token != INTERFACE) {
	    throw syntaxError("class or interface expected");
	}
	// A top level class is parsed with currentClass null, so parseClass qualifies it by the
	// package. The finally restores the caller's class even when parsing fails.
	SourceClass outer = currentClass;
	currentClass = null;
	try {
	    return parseClass(where, mods, doc, false);
	} finally {
	    currentClass = outer;
	}
    }

    /** The whole input: package, imports, and the top level declarations. */
    public CompilationUnit parseCompilationUnit() throws IOException, SyntaxError {
	Identifier pkg = null;
	if (scanner.token == PACKAGE) {
	    scan();
	    pkg = parseIdentifier();
	    expect(SEMICOLON);
	}
	// Set before any declaration is parsed, because parseClass reads it.
	packageName = pkg;
	Vector imports = new Vector();
	// Takes single names such as a.b.C and on-demand imports such as a.b.*, where the * ends the
	// name; a one-part import a; is also accepted.
	while (scanner.token == IMPORT) {
	    scan();
	    Identifier id = scanner.id;
	    expect(IDENTIFIER);
	    while (scanner.token == DOT) {
		scan();
		if (scanner.token == MUL) {
		    scan();
		    id = Identifier.lookup(id + ".*");
		    break;
		}
		id = Identifier.lookup(id + "." + scanner.id);
		expect(IDENTIFIER);
	    }
	    expect(SEMICOLON);
	    imports.addElement(id);
	}
	Vector decls = new Vector();
	// Stray semicolons are skipped. Every non-null result, including extension results of any
	// kind, is kept as a declaration.
	while (scanner.token != EOF) {
	    if (scanner.token == SEMICOLON) {
		scan();
		continue;
	    }
	    Object o = parseTopLevelDeclaration();
	    if (o != null) {
		decls.addElement(o);
	    }
	}
	Identifier[] imps = new Identifier[imports.size()];
	imports.copyInto(imps);
	Object[] ds = new Object[decls.size()];
	decls.copyInto(ds);
	return new CompilationUnit(scanner.getFileName(), pkg, imps, ds);
    }

    /**
     * The parser program: [-extension CLASS]... FILE.java... loads each extension package,
     * then prints each file, parsed with the extensions, as Java source.
     */
    public static void main(String[] args) {
	int status = run(args, System.out, System.err);
	// exit is called only on failure, so a successful run ends normally.
	if (status != 0) {
	    System.exit(status);
	}
    }

    /** Runs the program; a syntax error is reported as "FILE:LINE: message" and gives 1. */
    public static int run(String[] args, PrintStream out, PrintStream err) {
	// One parser serves all arguments, so an extension applies only to files named after it: with
	// -extension X a.java -extension Y b.java, a.java is parsed without Y.
	RebindingBatchParser parser = new RebindingBatchParser();
	SourcePrintStream s = new SourcePrintStream(out);
	Vector units = new Vector();
	String arg = null;
	try {
	    for (int i = 0; i < args.length; i++) {
		arg = args[i];
		// A -extension with nothing after it is taken as a file name.
		if (arg.equals("-extension") && i + 1 < args.length) {
		    arg = args[++i];
		    Object p;
		    try {
			// Class.newInstance needs an accessible no-argument constructor. Any exception while
			// loading or creating is kept in p so the message below prints it.
			p = Class.forName(arg).newInstance();
		    } catch (Exception e) {
			p = e;
		    }
		    // A failed load or an object of another class ends the run with status 1 before later
		    // arguments are read; files parsed so far are still printed by the finally.
		    if (!(p instanceof ParserExtensionPackage)) {
			err.println("cannot load extension package " + arg + ": " + p);
			return 1;
		    }
		    ((ParserExtensionPackage) p).init(parser);
		} else {
		    units.addElement(parser.parseFile(arg));
		}
	    }
	    // The finally still prints all units before this 0 is returned.
	    return 0;
	} catch (SyntaxError e) {
	    err.println(e.getMessage());
	} catch (IOException e) {
	    // An IOException is prefixed with the argument being handled.
	    err.println(arg + ": " + e);
	} finally {
	    // printed once all are parsed, so a class holds what a later file adds to it
	    for (int i = 0; i < units.size(); i++) {
		((CompilationUnit) units.elementAt(i)).print(s);
	    }
	    // The stream is flushed even when nothing was parsed.
	    s.flush();
	}
	// Reached only after one of the catches has reported an error.
	return 1;
    }
}
