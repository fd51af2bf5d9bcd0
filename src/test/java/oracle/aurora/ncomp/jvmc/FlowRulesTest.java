package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the body translation rests on, seen in the flow of a method of a compiled class. */
class FlowRulesTest {
    static final String[][] SOURCE = { { "flow/F.java", "package flow; public class F { int id;\n"
	+ " long mix(int a, long b) { return a + b * 2; }\n"
	+ " int loop(int n) { int s = 0; for (int i = 0; i < n; i++) s += i; return s; }\n"
	+ " int nest(int[] a) { int r = 0; try { r = a[0]; try { r += a[1]; } catch (ArithmeticException e) { r = -1; } }"
	+ " catch (RuntimeException e) { r = -2; } return r; }\n"
	+ " int nulls(F f) { return f.id + f.id + id; }\n"
	+ " int swap(int a, int b) { return a - b + 0; } }" } };

    @TempDir File dir;

    /**
     * Translates flow.F with the options and follows the method's flow again; answers its C body
     * on one line.
     */
    String body(ByteCode[] flow, String method, String... options) throws Exception {
	File classes = new File(dir, "classes");
	if (!classes.exists()) PipelineFixture.compile(dir, SOURCE);
	List<String> args = new ArrayList<String>();
	for (String o : options) args.add(o);
	for (String a : new String[] { "-d", new File(dir, "out").getPath(), "-classpath", classes.getPath(), "flow.F" })
	    args.add(a);
	PrintStream old = System.out;
	System.setOut(new PrintStream(new ByteArrayOutputStream()));
	try {
	    Translator t = new Translator(args.toArray(new String[0]));
	    t.translate(new Application());
	    FieldDefinition m = t.getLoadedClasses()[0].getClassDefinition().getFirstMatch(Identifier.lookup(method));
	    flow[0] = new ByteCode(new BinaryJavaMethodTranslator(TranslatedMethod.toTranslatedMethod(m)),
				   ((BinaryField) m).getAttribute(Constants.idCode));
	    return flow[0].translate().toString().replaceAll("\\s+", " ");
	} finally {
	    System.setOut(old);
	}
    }

    @Test
    void stackHeightsAndTypesFollowTheFlow() throws Exception {
	ByteCode[] bc = new ByteCode[1];
	String c = body(bc, "mix");
	// iload_1 i2l lload_2 ldc2_w lmul ladd lreturn
	String[] in = { "", "i", "xl", "xlxl", "xlxlxl", "xlxl", "xl" };
	Instruction i = bc[0].getInstructionMap()[0];
	for (int k = 0; k < in.length; k++, i = i.getNext())
	    assertEquals(in[k], i.in.getStackTypeString(), i.toString());
	assertEquals(6, FlowState.getMaxStackHeight());
	assertTrue(c.contains("tl2 = JTC_LMUL(tl2, tl4);") && c.contains("JTC_I2L(ti0, tl0);"), c);
    }

    @Test
    void eachJumpTargetGetsOneLabelAndBackwardJumpsMarkLoopHeads() throws Exception {
	ByteCode[] bc = new ByteCode[1];
	String c = body(bc, "loop");
	Instruction[] map = bc[0].getInstructionMap();
	Jump exit = (Jump) map[6], back = (Jump) map[16];
	assertSame(map[19], exit.target.getNext());
	assertEquals(JumpTarget.class, exit.target.getClass());
	assertSame(map[4], back.target.getNext());
	assertTrue(back.target instanceof BackwardJumpTarget);
	assertEquals(1, PipelineFixture.count(c, "L4: ;"));
	assertTrue(c.contains("if (JTC_IF_ICMPGE(ti0, ti1)) goto L19;") && c.contains("goto L4;"), c);
    }

    @Test
    void tryRegionsNestAndJumpsOutLeaveTheirBlocks() throws Exception {
	ByteCode[] bc = new ByteCode[1];
	String c = body(bc, "nest");
	List<String> markers = new ArrayList<String>();
	for (Instruction i = bc[0].getInstructionMap()[0]; i != null; i = i.getNext())
	    if (i instanceof TryBlockBegin) markers.add("begin " + i.getPC());
	    else if (i instanceof TryBlockEnd) markers.add("end " + ((TryBlockEnd) i).getBegin().getPC());
	assertEquals("[begin 2, begin 6, end 6, end 2]", markers.toString());
	int outer = c.indexOf("if (JTC_TRY_BEGIN(ctx, 2) == 0) {"), inner = c.indexOf("if (JTC_TRY_BEGIN(ctx, 6) == 0) {");
	assertTrue(outer >= 0 && inner > outer && c.indexOf("} else {", outer) > inner, c);
	assertTrue(c.contains("} { JTC_TRY_END(ctx, 2); goto L18; } L15: ;"), c);
	assertTrue(c.contains("if (JTC_IS_INSTANCE(ctx, ta0, jtc_class_java_lang_ArithmeticException))"), c);
    }

    @Test
    void switchTablesDecodeDenseAndSparse() throws Exception {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	DataOutputStream code = new DataOutputStream(b);
	code.write(new byte[] { 0x1b, (byte) 0xaa, 0, 0 });		// iload_1, tableswitch, padding
	for (int v : new int[] { 40, -1, 1, 30, 31, 32 }) code.writeInt(v);
	code.write(new byte[] { 0x1b, (byte) 0xab, 0, 0 });		// at 28: iload_1, lookupswitch
	for (int v : new int[] { 10, 2, -100, 20, 1000, 21 }) code.writeInt(v);
	code.write(0xac);						// at 56: ireturn
	ByteArrayOutputStream a = new ByteArrayOutputStream();
	DataOutputStream att = new DataOutputStream(a);
	att.writeShort(2);
	att.writeShort(2);
	att.writeInt(b.size());
	b.writeTo(att);
	att.writeInt(0);
	Instruction[] map = new ByteCode(a.toByteArray()).getInstructionMap();
	CaseSwitch dense = (CaseSwitch) map[1], sparse = (CaseSwitch) map[29];
	assertArrayEquals(new int[] { -1, 0, 1 }, dense.keys);
	assertArrayEquals(new int[] { 31, 32, 33 }, dense.targetPcs);
	assertEquals(41, dense.defaultPc);
	assertArrayEquals(new int[] { -100, 1000 }, sparse.keys);
	assertArrayEquals(new int[] { 49, 50 }, sparse.targetPcs);
	assertEquals(39, sparse.defaultPc);
	assertTrue(map[28] instanceof Load && map[56] instanceof Return);
    }

    @Test
    void nullChecksAreDroppedOnlyWhereTheFlowShowsTheReferenceChecked() throws Exception {
	ByteCode[] bc = new ByteCode[1];
	String c = body(bc, "nulls", "-optNullPointerCheck");
	// aload_1 getfield aload_1 getfield iadd aload_0 getfield
	Instruction[] map = bc[0].getInstructionMap();
	assertTrue(map[1].NullPointerCheck());
	assertTrue(!map[5].NullPointerCheck() && !map[10].NullPointerCheck());
	assertEquals(1, PipelineFixture.count(c, "JTC_CHECK_IS_NOT_NULL("));
	assertEquals(2, PipelineFixture.count(c, "JTC_ASSERT_NOT_NULL("));
	String plain = body(bc, "nulls");
	assertEquals(3, PipelineFixture.count(plain, "JTC_CHECK_IS_NOT_NULL("), plain);
    }

    @Test
    void swapExchangesTheTopTwoSlots() throws Exception {
	PipelineFixture.compile(dir, SOURCE);
	// javac writes no swap: iload_1 iload_2 isub iconst_0 iadd ireturn becomes
	// iload_1 iload_2 swap isub nop ireturn
	Path f = new File(dir, "classes/flow/F.class").toPath();
	String code = new String(Files.readAllBytes(f), "ISO-8859-1");
	Files.write(f, code.replace("\u001b\u001c\u0064\u0003\u0060\u00ac", "\u001b\u001c\u005f\u0064\u0000\u00ac")
		    .getBytes("ISO-8859-1"));
	ByteCode[] bc = new ByteCode[1];
	String c = body(bc, "swap");
	assertTrue(c.contains("JTC_SWAP_II(ti1, ti0); ti0 = JTC_ISUB(ti0, ti1);"), c);
	body(bc, "swap", "-computeExpressionFlow");
	assertEquals("ii", bc[0].getInstructionMap()[3].in.getStackTypeString());
    }
}
