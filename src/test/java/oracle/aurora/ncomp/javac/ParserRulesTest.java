/*
 * Checks how RebindingBatchParser builds trees from single expressions and statements, and which
 * syntax errors it reports. expr parses through a Template and stmt through setInput on a fresh
 * parser, so each case starts with a parser of its own. shape renders a tree as node names with
 * their parts in brackets, so grouping and nesting can be compared as strings. error returns a
 * parse failure's message, or null when parsing succeeds.
 */
package oracle.aurora.ncomp.javac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.tree.*;

/** The parser's rules: precedence, dangling else, declarations, casts, literals, errors. */
class ParserRulesTest {
    static Expression expr(String text) throws Exception {
	// Expression errors are reported against the file name <template>, as the literal tests show.
	return new Template(new RebindingBatchParser(), text).parseExpression();
    }

    static Statement stmt(String text) throws Exception {
	RebindingBatchParser p = new RebindingBatchParser();
	// The input is named S.java, so statement errors begin with "S.java:" and a line number.
	p.setInput("S.java", new StringReader(text));
	return p.parseStatement();
    }

    /* the tree's shape: class names with the parts in brackets */
    static String shape(Object o) {
	// Arrays print as bracketed lists. Constants, identifiers, types and anything that is not
	// Syntax print through String.valueOf, so a null part prints as "null".
	if (o instanceof Object[]) {
	    String s = "";
	    for (int i = 0; i < ((Object[]) o).length; i++) {
		s += (i > 0 ? ", " : "") + shape(((Object[]) o)[i]);
	    }
	    return "[" + s + "]";
	} else if (!(o instanceof Syntax) || o instanceof ConstantExpression
	    || o instanceof IdentifierExpression || o instanceof TypeExpression) {
	    return String.valueOf(o);
	}
	// For other nodes, the class name without its Expression or Statement suffix is followed by
	// the parts, so a - b gives Subtract[a, b].
	String s = o.getClass().getSimpleName().replaceAll("(Expression|Statement)$", "");
	Object[] parts = ((Syntax) o).getParts();
	for (int i = 0; i < parts.length; i++) {
	    s += (i == 0 ? "[" : ", ") + shape(parts[i]);
	}
	return parts.length > 0 ? s + "]" : s;
    }

    @Test
    void precedenceAndAssociativity() throws Exception {
	// Subtraction nests to the left, while assignments nest to the right.
	assertEquals("Subtract[Subtract[a, b], c]", shape(expr("a - b - c")));
	assertEquals("Assign[a, AssignAdd[b, c]]", shape(expr("a = b += c")));
	assertEquals("Add[a, Multiply[b, c]]", shape(expr("a + b * c")));
	assertEquals("Conditional[a, b, Conditional[c, d, e]]", shape(expr("a ? b : c ? d : e")));
	assertEquals("Or[a, And[b, BitOr[c, BitXor[d, BitAnd[e, f]]]]]",
		     shape(expr("a || b && c | d ^ e & f")));
	assertEquals("Equal[Less[ShiftLeft[a, Add[b, c]], d], InstanceOf[e, T]]",
		     shape(expr("a << b + c < d == e instanceof T")));
	assertEquals("Negative[PostInc[a]]", shape(expr("-a++")));
	// Parenthesized input is kept as an Expr node, so toString prints the parentheses back.
	assertEquals("(a - b) * -(c - d)", expr("(a - b) * -(c - d)").toString());
	assertEquals("a - (b - c)", expr("a - (b - c)").toString());
    }

    @Test
    void elseGoesWithTheNearestIf() throws Exception {
	IfStatement outer = (IfStatement) stmt("if (a) if (b) x(); else y();");
	assertNull(outer.getFalse());
	assertTrue(((IfStatement) outer.getTrue()).getFalse() instanceof ExpressionStatement);
    }

    @Test
    void declarationsAndExpressionStatements() throws Exception {
	// The declarator y[] = 1 becomes an Assign on ArrayAccess[y, null]; the first part is the
	// modifiers, 0 here and 16 for final.
	assertEquals("Declaration[0, p.q.C, [x, Assign[ArrayAccess[y, null], 1]]]", shape(stmt("p.q.C x, y[] = 1;")));
	assertEquals("Declaration[0, int[][], [a]]", shape(stmt("int[][] a;")));
	assertEquals("Declaration[0, T[], [a]]", shape(stmt("T[] a;")));
	assertEquals("Declaration[16, int, [i]]", shape(stmt("final int i;")));
	// A dotted call makes its receiver from Field nodes, with the last name as the method.
	assertEquals("Expression[Method[Field[p, q], m, [x]]]", shape(stmt("p.q.m(x);")));
	assertEquals("Expression[Assign[ArrayAccess[a, i], 1]]", shape(stmt("a[i] = 1;")));
	assertEquals("Label[l, Expression[PostInc[x]]]", shape(stmt("l: x++;")));
	assertTrue(stmt("class L { }") instanceof LocalClassStatement);
    }

    @Test
    void qualifiedInstanceCreation() throws Exception {
	// q.new In() becomes a NewInstance whose class part is Field[q, In], with no arguments and a
	// null body.
	assertEquals("Declaration[0, Object, [Assign[o, NewInstance[Field[q, In], [], null]]]]",
		     shape(stmt("Object o = q.new In();")));
	assertEquals("new Q().new In(1).v", expr("new Q().new In(1).v").toString());
    }

    @Test
    void castsAndParenthesizedExpressions() throws Exception {
	// (a) - b is a subtraction, but a primitive type such as int, or a parenthesis followed
	// directly by an operand, makes a cast.
	assertEquals("Subtract[Expr[a], b]", shape(expr("(a) - b")));
	assertEquals("Cast[int, Negative[b]]", shape(expr("(int) -b")));
	assertEquals("Cast[p.T, b]", shape(expr("(p.T) b")));
	assertEquals("Cast[String[], Expr[o]]", shape(expr("(String[]) (o)")));
	assertEquals("Method[Expr[Cast[T, o]], m, []]", shape(expr("((T) o).m()")));
	assertEquals("Add[Expr[a], b]", shape(expr("(a) + b")));
    }

    @Test
    void literalsOfEveryKind() throws Exception {
	String[] texts = { "0x1F", "017", "0xFFFFFFFF", "-2147483648", "10L", "0x7fffffffffffffffL",
			   "-9223372036854775808L", "1.5f", ".5", "1e3", "2.", "'a'", "'\\n'", "'\\101'",
			   "\"s\\t\\\"\"", "true", "false", "null" };
	// 0xFFFFFFFF fits in int bits and reads as -1, and the octal escape '\101' gives 'A'.
	Object[] values = { 31, 15, -1, Integer.MIN_VALUE, 10L, Long.MAX_VALUE, Long.MIN_VALUE,
			    1.5f, .5, 1e3, 2.0, 'a', '\n', 'A', "s\t\"", true, false, null };
	for (int i = 0; i < texts.length; i++) {
	    assertEquals(values[i], expr(texts[i]).getValue(), texts[i]);
	}
	// The lowercase long suffix is printed back as L.
	assertEquals("'\\n' + \"s\\t\" + 1.5f + 5L", expr("'\\n' + \"s\\t\" + 1.5f + 5l").toString());
	assertEquals("new int[3][]", expr("new int[3][]").toString());
	assertEquals("new int[][] {{1}, {}}", expr("new int[][] {{1,}, {}}").toString());
	// Without a minus sign, 2147483648 is too large for an int.
	assertEquals("<template>:1: integer number too large", error(false, "2147483648"));
	assertEquals("<template>:1: invalid octal number", error(false, "09"));
	assertEquals("<template>:1: invalid character literal", error(false, "'ab'"));
    }

    /* the message of the syntax error that parsing the statement or expression gives */
    static String error(boolean statement, String text) throws Exception {
	try {
	    if (statement) {
		stmt(text);
	    } else {
		expr(text);
	    }
	} catch (SyntaxError e) {
	    return e.getMessage();
	}
	// Reached only when parsing succeeds.
	return null;
    }

    @Test
    void errorsNameFileAndLine() throws Exception {
	File f = new File(Files.createTempDirectory("bad").toFile(), "Bad.java");
	Files.write(f.toPath(), "class Bad {\n  int x = ;\n}\n".getBytes());
	ByteArrayOutputStream err = new ByteArrayOutputStream();
	assertEquals(1, RebindingBatchParser.run(new String[] { f.getPath() },
						 new PrintStream(new ByteArrayOutputStream()),
						 new PrintStream(err)));
	assertEquals(f.getPath() + ":2: expression expected", err.toString().trim());
	assertEquals("S.java:3: ';' expected", error(true, "{ x = 1;\n y = 2\n }"));
	assertEquals("S.java:1: 'catch' or 'finally' expected", error(true, "try { }"));
    }
}
