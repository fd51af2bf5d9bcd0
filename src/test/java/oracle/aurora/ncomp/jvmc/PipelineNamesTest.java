/*
 * Checks the C identifiers made from Java names: JavaName.toCPP escapes characters in the JNI
 * style, NameMapper joins prefixes, class, method and mangled signature parts, and
 * TranslationConfiguration turns command-line switches and values into getters and a class list.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/** The C names JavaName and NameMapper make from Java names, and the switches of the configuration. */
class PipelineNamesTest {
    /**
     * Builds a BinaryField named name with type sig inside a minimal BinaryClass for cls, so
     * NameMapper can be called without reading any class file.
     */
    static BinaryField method(String cls, String name, String sig) {
	BinaryClass c = new BinaryClass(null, new ClassDeclaration(Identifier.lookup(cls)), 1, null,
					new ClassDeclaration[0], new Vector());
	return new BinaryField(c, 1, Type.tType(sig), Identifier.lookup(name), null);
    }

    @Test
    void javaNamesAreMangledOneToOne() {
	// Both '.' and '/' become '_', a literal '_' becomes _1, '$' becomes _00024 from its hex code
	// 24, and '[' and ';' become _3 and _2.
	assertEquals("p_A_1b", JavaName.toCPP("p.A_b"));
	assertEquals("p_A_00024In", JavaName.toCPP("p/A$In"));
	assertEquals("_3Ljava_lang_String_2", JavaName.toCPP("[Ljava/lang/String;"));
	assertEquals("_0003cinit_0003e", JavaName.toCPP("<init>"));
	assertEquals("TryBlockEnd", JavaName.toCPP("TryBlockEnd"));
	// '_' escapes to _1 while '.' becomes a plain '_', so a_b gives a_1b and a.b gives a_b, and
	// the two do not collide.
	assertFalse(JavaName.toCPP("a_b").equals(JavaName.toCPP("a.b")));
    }

    @Test
    void nameMapperNames() {
	NameMapper plain = new NameMapper(null, null), scoped = new NameMapper("2024-01", "SCOTT");
	BinaryField m = method("p.A", "m", "(ILjava/lang/String;)J");
	// Traced: jtc_ + p_A + _m, then __ and the mangled argument types ILjava_lang_String_2, then
	// __ and the return type J.
	assertEquals("jtc_p_A_m__ILjava_lang_String_2__J", plain.methodFunction(m).toString());
	// The timestamp comes right after jtc_ and then the schema; the '-' in the timestamp is
	// escaped to _0002d.
	assertEquals("jtc_2024_0002d01_SCOTT_p_A_m__ILjava_lang_String_2__J", scoped.methodFunction(m).toString());
	// bridge methods differ in their return type alone
	assertFalse(plain.methodFunction(method("p.A", "get", "()Ljava/lang/Object;"))
		    == plain.methodFunction(method("p.A", "get", "()Ljava/lang/String;")));
	// The JNI name uses the Java_ prefix and leaves out the return type.
	assertEquals("Java_p_A_m__ILjava_lang_String_2", plain.jniFunction(m).toString());
	assertEquals("jtc_virtual_p_A_m__I__V", plain.referenceMacro("virtual", Identifier.lookup("p.A"),
		     Identifier.lookup("m"), Type.tType("(I)V")).toString());
	assertEquals("jtc_stubs_p_A", plain.classStubFptrTable(m.getClassDefinition()).toString());
	assertEquals("JTC_p_A_PRIVATE_H", plain.classPrivateHeaderFileToken(m.getClassDefinition()).toString());
	assertEquals("p_A_private.h", plain.classFileName(m.getClassDefinition(), "_private.h"));
    }

    @Test
    void switchesAreNamedAfterTheirGetters() {
	// -maintainStack sets a flag, -noEmitCSource clears one that is on by default, -timestamp
	// takes the next argument, and the remaining arguments are class names kept as written.
	TranslationConfiguration c = new TranslationConfiguration("jvmc",
	    new String[] { "-maintainStack", "-noEmitCSource", "-timestamp", "T", "p.A", "p/B" });
	assertTrue(c.maintainStack());
	assertFalse(c.emitCSource() || c.optNullPointerCheck());
	assertTrue(new TranslationConfiguration("jvmc", new String[0]).emitCSource());
	assertEquals("T", c.getTimestamp());
	assertEquals("[p.A, p/B]", c.getClassNames().toString());
    }
}
