/*
 * Gives the scanner, parser, syntax trees and class file reader one set of codes, reached
 * unqualified by classes that implement this interface, as BinaryConstantPool and ClassDefinition
 * do. An operator or token code is also its index into opNames for its text and into opPrecedence
 * for how tightly it binds, so a code and its slots change together.
 */
package oracle.aurora.ncomp.java;

/**
 * The constants shared by the scanner, the parser, the syntax trees and the class file reader:
 * token and operator codes, operator names and precedences, type codes, modifier bits and the
 * names of class file attributes.
 */
public interface Constants {

    /* Operators, in order of increasing precedence; an operator's code is also its token. */
    int COMMA = 0;
    /**
     * All twelve assignment codes share precedence 1; COND, at 13, has 2.
     */
    int ASSIGN = 1;
    int ASGMUL = 2;
    int ASGDIV = 3;
    int ASGREM = 4;
    int ASGADD = 5;
    int ASGSUB = 6;
    int ASGLSHIFT = 7;
    int ASGRSHIFT = 8;
    int ASGURSHIFT = 9;
    int ASGBITAND = 10;
    int ASGBITOR = 11;
    int ASGBITXOR = 12;
    int COND = 13;
    int OR = 14;
    int AND = 15;
    int BITOR = 16;
    int BITXOR = 17;
    int BITAND = 18;
    int NE = 19;
    int EQ = 20;
    int GT = 21;
    int GE = 22;
    int LT = 23;
    int LE = 24;
    int INSTANCEOF = 25;
    int LSHIFT = 26;
    int RSHIFT = 27;
    int URSHIFT = 28;
    /**
     * ADD maps to precedence 11 and MUL to 12, so in a + b * c the product binds first; DIV, REM
     * and MUL all have 12 whatever their codes.
     */
    int ADD = 29;
    int SUB = 30;
    int DIV = 31;
    int REM = 32;
    int MUL = 33;
    int CAST = 34;
    /**
     * POS and NEG share the text of ADD and SUB but have precedence 13, above every binary
     * operator.
     */
    int POS = 35;
    int NEG = 36;
    int NOT = 37;
    int BITNOT = 38;
    int PREINC = 39;
    int PREDEC = 40;
    /**
     * NEWARRAY and NEWINSTANCE rank 100 like primary expressions, while POSTINC and POSTDEC rank
     * 14.
     */
    int NEWARRAY = 41;
    int NEWINSTANCE = 42;
    int POSTINC = 43;
    int POSTDEC = 44;
    int FIELD = 45;
    int METHOD = 46;
    int ARRAYACCESS = 47;
    int ARRAY = 48;
    int EXPR = 49;
    int TYPE = 50;
    int IDENT = 51;
    int THIS = 52;
    int SUPER = 53;
    int NULL = 54;
    int BOOLEANVAL = 55;
    int CHARVAL = 56;
    int INTVAL = 57;
    int LONGVAL = 58;
    int FLOATVAL = 59;
    int DOUBLEVAL = 60;
    int STRINGVAL = 61;
    int OBJECTVAL = 62;
    /**
     * opPrecedence has 64 entries, covering codes COMMA through UNINITIALIZED only; COLON and
     * every later code has text in opNames but no precedence.
     */
    int UNINITIALIZED = 63;
    int COLON = 64;

    /* Keywords */
    int PACKAGE = 70;
    /**
     * Keywords run from 70 to 118; opNames holds null at 65 to 69, 88, 89 and 119, codes no
     * constant here takes.
     */
    int IMPORT = 71;
    int CLASS = 72;
    int INTERFACE = 73;
    int EXTENDS = 74;
    int IMPLEMENTS = 75;
    int THROWS = 76;
    int PUBLIC = 77;
    int PRIVATE = 78;
    int PROTECTED = 79;
    int STATIC = 80;
    int FINAL = 81;
    int ABSTRACT = 82;
    int NATIVE = 83;
    int SYNCHRONIZED = 84;
    int TRANSIENT = 85;
    int VOLATILE = 86;
    int STRICTFP = 87;
    int IF = 90;
    int ELSE = 91;
    int FOR = 92;
    int WHILE = 93;
    int DO = 94;
    int SWITCH = 95;
    int CASE = 96;
    int DEFAULT = 97;
    int BREAK = 98;
    int CONTINUE = 99;
    int RETURN = 100;
    int TRY = 101;
    int CATCH = 102;
    int FINALLY = 103;
    int THROW = 104;
    int NEW = 105;
    int TRUE = 106;
    int FALSE = 107;
    int VOID = 108;
    int BOOLEAN = 109;
    int BYTE = 110;
    int CHAR = 111;
    int SHORT = 112;
    int INT = 113;
    int LONG = 114;
    int FLOAT = 115;
    int DOUBLE = 116;
    int GOTO = 117;
    int CONST = 118;

    /* Other tokens */
    int IDENTIFIER = 120;
    int EOF = 121;
    int DOCCOMMENT = 122;
    int QUESTIONMARK = 123;
    int SEMICOLON = 124;
    /**
     * Punctuation starts at 140, so opNames is null from 125 to 139; INC and DEC share their text
     * with the pre and post increment and decrement operators.
     */
    int LPAREN = 140;
    int RPAREN = 141;
    int LBRACE = 142;
    int RBRACE = 143;
    int LSQBRACKET = 144;
    int RSQBRACKET = 145;
    int DOT = 146;
    int INC = 147;
    int DEC = 148;

    /** The text of each operator and token, by code. */
    String opNames[] = {
	",", "=", "*=", "/=", "%=", "+=", "-=", "<<=", ">>=", ">>>=",
	"&=", "|=", "^=", "?:", "||", "&&", "|", "^", "&", "!=",
	"==", ">", ">=", "<", "<=", "instanceof", "<<", ">>", ">>>", "+",
	"-", "/", "%", "*", "cast", "+", "-", "!", "~", "++",
	"--", "new", "new", "++", "--", "field", "method", "[]", "array", "expr",
	"type", "identifier", "this", "super", "null", "boolean", "char", "int", "long", "float",
	"double", "string", "object", "uninitialized", ":", null, null, null, null, null,
	"package", "import", "class", "interface", "extends", "implements", "throws", "public", "private", "protected",
	"static", "final", "abstract", "native", "synchronized", "transient", "volatile", "strictfp", null, null,
	"if", "else", "for", "while", "do", "switch", "case", "default", "break", "continue",
	"return", "try", "catch", "finally", "throw", "new", "true", "false", "void", "boolean",
	"byte", "char", "short", "int", "long", "float", "double", "goto", "const", null,
	"identifier", "<EOF>", "doc comment", "?", ";", null, null, null, null, null,
	null, null, null, null, null, null, null, null, null, null,
	"(", ")", "{", "}", "[", "]", ".", "++", "--"
    };

    /**
     * How tightly each operator binds, by code: a larger number binds tighter. Primary
     * expressions have 100.
     */
    int opPrecedence[] = {
	0, 1, 1, 1, 1, 1, 1, 1, 1, 1,
	1, 1, 1, 2, 3, 4, 5, 6, 7, 8,
	8, 9, 9, 9, 9, 9, 10, 10, 10, 11,
	11, 12, 12, 12, 13, 13, 13, 13, 13, 13,
	13, 100, 100, 14, 14, 100, 100, 100, 100, 100,
	100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
	100, 100, 100, 100
    };

    /* Type codes */
    int TC_BOOLEAN = 0;
    /**
     * Type codes are a separate numbering from tokens: TC_INT is 4 while the keyword INT is 113.
     */
    int TC_BYTE = 1;
    int TC_CHAR = 2;
    int TC_SHORT = 3;
    int TC_INT = 4;
    int TC_LONG = 5;
    int TC_FLOAT = 6;
    int TC_DOUBLE = 7;
    int TC_NULL = 8;
    int TC_ARRAY = 9;
    int TC_CLASS = 10;
    int TC_VOID = 11;
    int TC_METHOD = 12;
    int TC_ERROR = 13;

    /* Modifier bits, as in class files */
    int M_PUBLIC = 0x0001;
    /**
     * The values match the class file access flags, so flags read from a class file fit these bits
     * unchanged; a public abstract interface is 0x0001 | 0x0200 | 0x0400 = 0x0601, and
     * ClassDefinition.isInterface tests 0x0200.
     */
    int M_PRIVATE = 0x0002;
    int M_PROTECTED = 0x0004;
    int M_STATIC = 0x0008;
    int M_FINAL = 0x0010;
    int M_SYNCHRONIZED = 0x0020;
    int M_VOLATILE = 0x0040;
    int M_TRANSIENT = 0x0080;
    int M_NATIVE = 0x0100;
    int M_INTERFACE = 0x0200;
    int M_ABSTRACT = 0x0400;
    int M_STRICTFP = 0x0800;

    /* Names */
    Identifier idSourceFile = Identifier.lookup("SourceFile");
    Identifier idDocumentation = Identifier.lookup("Documentation");
    /**
     * BinaryAttribute compares attribute names with ==, so these must be the same objects
     * Identifier.lookup returns for names read from the pool; load drops idCode attributes unless
     * ATT_CODE is set.
     */
    Identifier idCode = Identifier.lookup("Code");
    Identifier idExceptions = Identifier.lookup("Exceptions");
    Identifier idConstantValue = Identifier.lookup("ConstantValue");
    /**
     * The class file names of constructors and static initializers.
     */
    Identifier idInit = Identifier.lookup("<init>");
    Identifier idClassInit = Identifier.lookup("<clinit>");
    Identifier idThis = Identifier.lookup("this");
    Identifier idSuper = Identifier.lookup("super");
    Identifier idJavaLangObject = Identifier.lookup("java.lang.Object");
}
