/*
 * Checks that expression trees print as source text by building each tree directly at position 0
 * and comparing its toString output. The tests fix how parentheses follow precedence and
 * associativity, how unary signs and casts are spaced, and how literals are spelled so the text
 * reads the same in Java and C. They also cover the constructor() form, which prints a tree as
 * Java source that rebuilds it, and the interning of identifiers and method types.
 */
package oracle.aurora.ncomp.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

class ExpressionPrintingTest {
    /**
     * Goes through Identifier.lookup, so every use of the same name shares one Identifier object,
     * as the last test checks.
     */
    static Expression id(String name) {
	return new IdentifierExpression(0, Identifier.lookup(name));
    }

    static Expression i(int v) {
	return new IntExpression(v);
    }

    @Test
    void parenthesesFollowPrecedenceAndAssociativity() {
	Expression a = id("a"), b = id("b"), c = id("c");
	// Subtraction is left-associative, so a right-nested operand needs parentheses while the
	// left-nested tree on the next line prints bare; assignment is right-associative, so right
	// nesting prints bare.
	assertEquals("a - (b - c)", new SubtractExpression(0, a, new SubtractExpression(0, b, c)).toString());
	assertEquals("a - b - c", new SubtractExpression(0, new SubtractExpression(0, a, b), c).toString());
	assertEquals("a = b = c", new AssignExpression(0, a, new AssignExpression(0, b, c)).toString());
	// Assignment binds looser than +, so as an operand of + it must be wrapped.
	assertEquals("(a = b) + 1", new AddExpression(0, new AssignExpression(0, a, b), i(1)).toString());
	assertEquals("(a + b) * c", new MultiplyExpression(0, new AddExpression(0, a, b), c).toString());
	assertEquals("a || b && c", new OrExpression(0, a, new AndExpression(0, b, c)).toString());
	// A conditional used as the condition of another conditional is wrapped, and so is an
	// assignment in the else branch.
	assertEquals("(a ? b : c) ? a : (b = c)", new ConditionalExpression(0,
	    new ConditionalExpression(0, a, b, c), a, new AssignExpression(0, b, c)).toString());
	// The array operand of an index is wrapped when it is a binary expression; the index itself
	// never needs parentheses.
	assertEquals("(a + 1)[b++]", new ArrayAccessExpression(0,
	    new AddExpression(0, a, i(1)), new PostIncExpression(0, b)).toString());
	// ExprExpression supplies the parentheses itself, so the comma expression inside it prints
	// bare.
	assertEquals("(a, b)", new ExprExpression(0, new CommaExpression(0, a, b)).toString());
	assertEquals("a instanceof java.lang.String",
	    new InstanceOfExpression(0, a, new TypeExpression(0, Type.tClass(Identifier.lookup("java.lang.String")))).toString());
    }

    @Test
    void castsAndUnaryOperators() {
	Expression x = id("x");
	assertEquals("(int) -x", new CastExpression(0, new TypeExpression(0, Type.tInt),
	    new NegativeExpression(0, x)).toString());
	// A negative literal after a cast to a plain name is wrapped, so the text cannot parse as sb4
	// minus 5.
	assertEquals("(sb4) (-5)", new CastExpression(0, id("sb4"), i(-5)).toString());
	assertEquals("((Foo) x).f", new FieldExpression(0,
	    new CastExpression(0, id("Foo"), x), Identifier.lookup("f")).toString());
	// Two nested minus signs are separated by a space so they never form the -- operator; the same
	// applies to a negative literal and to ~ before a predecrement.
	assertEquals("- -x", new NegativeExpression(0, new NegativeExpression(0, x)).toString());
	assertEquals("- -5", new NegativeExpression(0, i(-5)).toString());
	assertEquals("a - -x", new SubtractExpression(0, id("a"), new NegativeExpression(0, x)).toString());
	assertEquals("!this.f", new NotExpression(0,
	    new FieldExpression(0, new ThisExpression(0), Identifier.lookup("f"))).toString());
	assertEquals("~ --x", new BitNotExpression(0, new PreDecExpression(0, x)).toString());
    }

    @Test
    void literalsAreValidJavaAndC() {
	assertEquals("'\\''", new CharExpression(0, '\'').toString());
	assertEquals("'\\n'", new CharExpression(0, '\n').toString());
	assertEquals("5L", new LongExpression(0, 5).toString());
	// Long.MIN_VALUE has no positive literal in range, so it is written as a subtraction that
	// stays valid Java and C.
	assertEquals("(-9223372036854775807L - 1L)", new LongExpression(0, Long.MIN_VALUE).toString());
	assertEquals("1.0E10", new DoubleExpression(0, 1e10).toString());
	// Infinities and NaN have no literal form, so they print as divisions by zero.
	assertEquals("(-1.0 / 0.0)", new DoubleExpression(0, Double.NEGATIVE_INFINITY).toString());
	assertEquals("(0.0 / 0.0)", new DoubleExpression(0, Double.NaN).toString());
	assertEquals("1.5f", new FloatExpression(0, 1.5f).toString());
	assertEquals("\"a\\\"b\"", new StringExpression(0, "a\"b").toString());
	// A null value prints a comment naming the type, then a zero or null that still compiles.
	assertEquals("/* int any */ 0", new ObjectExpression(0, Type.tInt, null).toString());
	assertEquals("/* java.lang.String uninitialized */ null",
	    new UninitializedExpression(0, Type.tString).toString());
    }

    @Test
    void constructorRebuildsTheTree() {
	Expression e = new AddExpression(0, id("a"), new LongExpression(0, 5));
	// The rebuilt source uses fully qualified class names, and the long keeps its L suffix.
	assertEquals("new oracle.aurora.ncomp.tree.AddExpression(0, "
	    + "new oracle.aurora.ncomp.tree.IdentifierExpression(0, oracle.aurora.ncomp.java.Identifier.lookup(\"a\")), "
	    + "new oracle.aurora.ncomp.tree.LongExpression(0, 5L))", e.constructor().toString());
	assertEquals("new oracle.aurora.ncomp.tree.CharExpression(0, 'c')",
	    new CharExpression(0, 'c').constructor().toString());
    }

    @Test
    void identifiersAreInternedAndTypesSigned() {
	Identifier pqc = Identifier.lookup("p.q.C");
	// A different String with the same content returns the same Identifier, so lookup interns by
	// content.
	assertSame(pqc, Identifier.lookup(new String("p.q.C")));
	assertSame(Identifier.lookup("p.q"), pqc.getQualifier());
	Type m = Type.tMethod(Type.tInt, new Type[] { Type.tLong, Type.tType("[Lp/q/C;") });
	assertSame(m, Type.tType("(J[Lp/q/C;)I"));
	// With these flags class names print unqualified; with both flags false the next line keeps
	// the package and adds the given variable name.
	assertEquals("int(long, C[])", m.typeString("", true, false));
	assertEquals("p.q.C[] a", Type.tType("[Lp/q/C;").typeString("a", false, false));
	assertEquals(2, Type.tLong.stackSize());
    }
}
