/*
 * Checks that statements and class members print as indented source text, and that members can
 * also print as C. The trees are built by hand and compared with the expected text: an inner if
 * gets braces to keep an else on the outer if, and loops, switch and try print with four-space
 * indentation. Members print through a Splicer, either as Java fields and methods or as C function
 * prototypes and #define macros. The last test sends a source file through TracingSyntaxWalker and
 * captures what it prints to System.out.
 */
package oracle.aurora.ncomp.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.cpp.DefineConstant;
import oracle.aurora.ncomp.tree.cpp.PoundDefineMacro;
import oracle.aurora.ncomp.tree.cpp.Undef;
import oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker;

/**
 * Implements Constants only to use the M_ modifier flags without qualification.
 */
class StatementPrintingTest implements Constants {
    static Expression id(String name) {
	return new IdentifierExpression(0, Identifier.lookup(name));
    }

    static Statement call(String f) {
	// A null object makes the call print as a bare name such as x().
	return new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup(f), new Expression[0]));
    }

    static Statement block(Statement... ss) {
	return new CompoundStatement(0, ss);
    }

    /** The text a member prints (a member's toString is its name). */
    static String text(Syntax s) {
	return new Splicer().add(s).toString();
    }

    static Type sig(String s) {
	return Type.tType(s);
    }

    @Test
    void anInnerIfWithoutElseIsBracedSoTheElseStaysOuter() {
	// An inner if without an else gets braces; otherwise the outer else would attach to it. When
	// the inner if has its own else, as in the next case, no braces are needed.
	assertEquals("if (a) {\n    if (b)\n        x();\n} else\n    y();",
	    new IfStatement(0, id("a"), new IfStatement(0, id("b"), call("x"), null), call("y")).toString());
	assertEquals("if (a)\n    if (b)\n        x();\n    else\n        y();",
	    new IfStatement(0, id("a"), new IfStatement(0, id("b"), call("x"), call("y")), null).toString());
	// An if inside an else prints on the same line as else if, and an empty block prints as {}.
	assertEquals("if (a) {\n    x();\n} else if (b) {}",
	    new IfStatement(0, id("a"), block(call("x")), new IfStatement(0, id("b"), block(), null)).toString());
    }

    @Test
    void loopsDeclarationsAndBlocks() {
	// Null init, condition and update leave empty slots between the semicolons.
	assertEquals("for (;;) {}", new ForStatement(0, null, null, null, block()).toString());
	// Declarators print separated by commas: an AssignExpression gives one an initializer, while a
	// bare identifier declares it without one.
	Statement init = new DeclarationStatement(0, 0, new TypeExpression(0, Type.tInt), new Expression[] {
	    new AssignExpression(0, id("i"), new IntExpression(0)), id("j") });
	assertEquals("{\n    for (int i = 0, j; i < n; i++)\n        x();\n}",
	    block(new ForStatement(0, init, new LessExpression(0, id("i"), id("n")),
				   new PostIncExpression(0, id("i")), call("x"))).toString());
	assertEquals("final sb4 h = 0;", new DeclarationStatement(0, M_FINAL, id("sb4"),
	    new Expression[] { new AssignExpression(0, id("h"), new IntExpression(0)) }).toString());
	assertEquals("do {\n    x();\n} while (a);", new DoStatement(0, block(call("x")), id("a")).toString());
	assertEquals("l: while (a)\n    break l;",
	    new LabelStatement(0, Identifier.lookup("l"), new WhileStatement(0, id("a"),
		new BreakStatement(0, Identifier.lookup("l")))).toString());
	// The switch body is one flat array. A CaseStatement with a null expression prints as default,
	// and labels stay at the switch's indentation while the statements under them go one level
	// deeper.
	assertEquals("switch (a) {\ncase 1:\n    x();\n    break;\ndefault:\n    return;\n}",
	    new SwitchStatement(0, id("a"), new Statement[] { new CaseStatement(0, new IntExpression(1)),
		call("x"), new BreakStatement(0, null), new CaseStatement(0, null), new ReturnStatement(0, null) }).toString());
	assertEquals("try {\n    x();\n} catch (E e) {} finally {\n    y();\n}",
	    new TryStatement(0, call("x"), new Statement[] {
		new CatchStatement(0, id("E"), Identifier.lookup("e"), block()) }, call("y")).toString());
    }

    @Test
    void membersPrintAsJavaAndAsC() {
	Expression[] two = { new IntExpression(1), new IntExpression(2) };
	assertEquals("public static final int[] t = {1, 2};", text(new SourceField(0, null, null,
	    M_PUBLIC | M_STATIC | M_FINAL, sig("[I"), Identifier.lookup("t"), null, null,
	    new ArrayExpression(0, two))));
	// This constructor takes a doc comment, which prints as a javadoc block. The parameter types
	// come from the method descriptor and the names from the identifier array, and class names
	// print without their package.
	SourceField f = new SourceField((Environment) null, null, "Adds.", M_STATIC,
	    sig("(Lp/jtc_text_star;I)Lp/sb4;"), Identifier.lookup("f"),
	    new Identifier[] { Identifier.lookup("v"), Identifier.lookup("n") }, null,
	    block(new ReturnStatement(0, new AddExpression(0, id("v"), id("n")))));
	assertEquals("/**\n * Adds.\n */\nstatic sb4 f(jtc_text_star v, int n) {\n    return v + n;\n}", text(f));
	// The static modifier shows up in the rebuilt source as the flag value 8.
	assertTrue(f.constructor().toString().startsWith("new oracle.aurora.ncomp.javac.SourceField(null, null, \"Adds.\", 8, "));
	// A method whose body is a single return of an expression becomes a macro: the doc becomes a C
	// comment, the arguments become macro parameters and the returned expression is wrapped in
	// parentheses.
	assertEquals("/* Adds. */\n#define f(v, n) (v + n)", new PoundDefineMacro(f).toString());
	// A body that does not return an expression cannot become a macro, so the constructor must
	// throw CompilerError.
	try {
	    new PoundDefineMacro(new SourceField((Environment) null, null, null, 0, f.getType(),
		f.getName(), f.getArguments(), null, block(call("x"))));
	    fail("a macro needs a method that returns an expression");
	} catch (CompilerError e) {
	}
	// setPrivateModifier sets static state shared by all FunctionDefinitions, so it is set back to
	// static afterwards or later tests would print STATICF. A method with no parameters prints
	// (void), and a null body gives a prototype ending in a semicolon.
	FunctionDefinition.setPrivateModifier(Identifier.lookup("STATICF"));
	assertEquals("STATICF void g(void);", text(new FunctionDefinition(0, null, M_PRIVATE, sig("()V"),
	    Identifier.lookup("g"), null, null)));
	FunctionDefinition.setPrivateModifier(Identifier.lookup("static"));
    }

    @Test
    void preprocessorLinesFilesAndTheirTrace() {
	Identifier x = Identifier.lookup("X");
	// The Splicer's string becomes a leading comment, and a DefineConstant built from a class name
	// prints its own comment line before the #define.
	Splicer sp = new Splicer("the x").add(new Undef(null, x))
	    .add(new DefineConstant(null, x, new AddExpression(0, new IntExpression(1), id("a"))))
	    .add(new DefineConstant("p.A", "JTC_CLASS_IDX_p_A", new IntExpression(0, 0)));
	assertEquals("/* the x */\n#undef X\n#define X (1 + a)\n/* p.A */\n#define JTC_CLASS_IDX_p_A 0", sp.toString());
	assertEquals("\n/* ----------------------------- End f.c ----------------------------- */\n",
	    new RuleComment("End f.c").toString());
	// The walker prints to System.out, so output is redirected into a buffer and restored in
	// finally even if the walk throws.
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	System.setOut(new PrintStream(out));
	try {
	    new TracingSyntaxWalker().follow(new SourceFile("f.c", new Splicer().add(new Undef(null, x))));
	} finally {
	    System.setOut(old);
	}
	// The trace prints each node's class name, then its fields indented two more spaces, with
	// strings in quotes and null fields as null. Carriage returns are stripped so the comparison
	// passes on any line separator.
	assertEquals("SourceFile\n  \"f.c\"\n  Splicer\n    null\n    [1]\n      Undef\n        null\n        X\n",
	    out.toString().replace("\r", ""));
    }
}
