/*
 * Checks that class files compiled from small Java sources load into the compiler's own class
 * model. StandardBinaryClassLoader reads a stream into a BinaryClass that is registered with an
 * Environment. BatchEnvironment finds class files along a class path of directories and jars,
 * ahead of the system classes, and BinaryConstantPool decodes each constant pool tag. The static
 * setUp compiles NAMED and SHAPE once into a shared temporary directory, and the compile, jar and
 * load helpers build every other case on top of it. preciseVersionCheck sets a static loader flag
 * and puts it back before it returns.
 */
package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.aurora.ncomp.javac.BatchEnvironment;

class BinaryLoadingTest {
    /**
     * One temporary directory is shared by every test and static helper, because the field is
     * static and is filled before setUp runs; classes holds p.Named, p.Shape and p.Shape$Part once
     * setUp has compiled them.
     */
    @TempDir
    static File tmp;
    static File classes;

    /**
     * Named extends the raw Comparable, so its inherited abstract compareTo takes an Object;
     * addsAbstractMethodsFromInterfaces relies on this.
     */
    static final String NAMED = "package p; public interface Named extends Comparable { String name(); int id(); }";
    /**
     * Shape mixes a constant, a protected field, a private transient field with an initializer, an
     * array cast, an abstract method, a synchronized method and a nested class, so that modifiers,
     * member order, dependencies and a second class file can all be checked.
     */
    static final String SHAPE = "package p;\n"
        + "public abstract class Shape implements Named {\n"
        + "  public static final int SIDES = 3;\n"
        + "  protected double size;\n"
        + "  private transient java.util.Vector log = new java.util.Vector();\n"
        + "  public Shape(double size) { this.size = size; }\n"
        + "  public static Object cast(Object o) { return (Integer[]) o; }\n"
        + "  public abstract double area();\n"
        + "  public synchronized String name() { return \"shape\"; }\n"
        + "  static class Part { int n; }\n"
        + "}\n";

    /** Compiles the sources (file name to text) into dir. */
    static File compile(File dir, String... nameAndText) throws IOException {
        // The source directory is named after the target directory, so separate compiles never see
        // each other's sources.
        File src = new File(tmp, "src" + dir.getName());
        // With --release 8 the class files get the Java 8 format, which withVersion and the loader
        // both expect.
        List<String> args = new ArrayList<>(Arrays.asList("--release", "8", "-d", dir.getPath()));
        // The arguments come in name and text pairs; an odd count fails on nameAndText[i + 1].
        for (int i = 0; i < nameAndText.length; i += 2) {
            File f = new File(src, nameAndText[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), nameAndText[i + 1].getBytes());
            args.add(f.getPath());
        }
        // With null streams the system compiler uses the standard ones, and a result of 0 means
        // that every source compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return dir;
    }

    @BeforeAll
    static void setUp() throws IOException {
        classes = compile(new File(tmp, "classes"), "p/Named.java", NAMED, "p/Shape.java", SHAPE);
    }

    /**
     * A fresh loader is bound to env and called with no attribute flags, so method code is not
     * kept; the stream is closed even when load throws, as it does in refusesNonClassFile.
     */
    static BinaryClass load(InputStream in, Environment env) throws IOException {
        try {
            return new StandardBinaryClassLoader().init(env).load(in, 0);
        } finally {
            in.close();
        }
    }

    /**
     * Writes one line per member in chain order: the name, the type descriptor and the modifiers
     * in hex. Methods are in the same chain as fields, after them.
     */
    static String members(ClassDefinition c) {
        StringBuilder sb = new StringBuilder();
        for (FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField())
            sb.append(f.getName()).append(' ').append(f.getType().getTypeSignature()).append(' ')
                .append(Integer.toHexString(f.getModifiers())).append('\n');
        return sb.toString();
    }

    /**
     * Elements must be ClassDeclarations; the sorted set makes comparisons independent of
     * enumeration order and of duplicates.
     */
    static Set<String> names(Enumeration<?> e) {
        Set<String> s = new TreeSet<>();
        while (e.hasMoreElements())
            s.add(((ClassDeclaration) e.nextElement()).getName().toString());
        return s;
    }

    @Test
    void loadsCompiledClasses() throws IOException {
        Environment env = new Environment();
        BinaryClass c = load(new FileInputStream(new File(classes, "p/Shape.class")), env);
        // assertSame works because Identifier.lookup returns the same object for the same name.
        assertSame(Identifier.lookup("p.Shape"), c.getName());
        // Loading also registers the definition under the class's declaration in env.
        assertSame(c, env.getClassDeclaration(Identifier.lookup("p.Shape")).getClassDefinition());
        assertEquals("java.lang.Object", c.getSuperClass().getName().toString());
        assertEquals(1, c.getInterfaces().length);
        assertEquals("p.Named", c.getInterfaces()[0].getName().toString());
        assertEquals(Constants.M_PUBLIC | Constants.M_ABSTRACT, c.getModifiers());
        // The modifiers are printed in hex: SIDES, declared public static final, reads back as 19,
        // and the private transient log as 82.
        assertEquals("SIDES I 19\nsize D 4\nlog Ljava/util/Vector; 82\n<init> (D)V 1\n"
            + "cast (Ljava/lang/Object;)Ljava/lang/Object; 9\narea ()D 401\n"
            + "name ()Ljava/lang/String; 21\n", members(c));
        assertEquals("Shape.java", c.getSource());
        Identifier name = Identifier.lookup("name");
        // Loaded with no flags, the name method keeps no Code attribute; loading the same file
        // with ATT_CODE keeps it.
        assertNull(((BinaryField) c.getFirstMatch(name)).getAttribute(Constants.idCode));
        InputStream in = new FileInputStream(new File(classes, "p/Shape.class"));
        BinaryClass withCode = new StandardBinaryClassLoader().init(env).load(in, BinaryAttribute.ATT_CODE);
        in.close();
        assertNotNull(((BinaryField) withCode.getFirstMatch(name)).getAttribute(Constants.idCode));
        // Integer through the array cast; p.Shape itself is left out
        assertEquals(new TreeSet<>(Arrays.asList("java.lang.Integer", "java.lang.Object", "java.util.Vector",
            "p.Named", "p.Shape$Part")), names(c.getDependencies()));

        // The second class is loaded into the same env as Shape. Interface methods come back with
        // the same flags as the abstract area.
        BinaryClass n = load(new FileInputStream(new File(classes, "p/Named.class")), env);
        assertTrue(n.isInterface() && n.isAbstract());
        assertEquals("java.lang.Comparable", n.getInterfaces()[0].getName().toString());
        assertEquals("name ()Ljava/lang/String; 401\nid ()I 401\n", members(n));

        // The nested class has its own class file, and its name keeps the $ separator.
        BinaryClass part = load(new FileInputStream(new File(classes, "p/Shape$Part.class")), env);
        assertEquals("p.Shape$Part", part.getName().toString());
        // Part and its implicit constructor have package access, so both print modifiers 0.
        assertEquals("n I 0\n<init> ()V 0\n", members(part));
    }

    @Test
    void loadsSystemClass() throws IOException {
        // Object is found among the system classes; getName gives only the file's own name.
        BatchEnvironment env = new BatchEnvironment("");
        ClassFile f = env.getClassFile(Constants.idJavaLangObject);
        assertEquals("Object.class", f.getName());
        BinaryClass c = load(f.getInputStream(), env);
        assertSame(Constants.idJavaLangObject, c.getName());
        // Object has no superclass, so getSuperClass gives null rather than a declaration.
        assertNull(c.getSuperClass());
        assertEquals(0, c.getInterfaces().length);
        assertEquals(Constants.M_PUBLIC, c.getModifiers());
        assertEquals("Object.java", c.getSource());
        assertTrue(members(c).contains("hashCode ()I 101\n"));
        assertTrue(members(c).contains("<init> ()V 1\n"));
        Set<String> deps = names(c.getDependencies());
        // A class is left out of its own dependencies, just as p.Shape is above.
        assertTrue(deps.contains("java.lang.Class") && !deps.contains("java.lang.Object"));
    }

    @Test
    void refusesNonClassFile() {
        // These bytes do not begin with the class file magic number, so the loader fails before it
        // reads anything else.
        ClassFormatError e = assertThrows(ClassFormatError.class,
            () -> load(new ByteArrayInputStream("not a class file".getBytes()), new Environment()));
        assertTrue(e.getMessage().startsWith("wrong magic"));
    }

    /**
     * In a class file, bytes 6 and 7 hold the major version after the four-byte magic and the
     * two-byte minor version. Only the low byte is set, so majors above 255 cannot be made here.
     */
    static byte[] withVersion(int major) throws IOException {
        byte[] b = Files.readAllBytes(new File(classes, "p/Named.class").toPath());
        b[6] = 0;
        b[7] = (byte) major;
        return b;
    }

    @Test
    void preciseVersionCheck() throws IOException {
        // The flag is static and shared with every other load, so the finally block resets it even
        // when an assertion fails.
        StandardBinaryClassLoader.checkVersionPrecise = true;
        try {
            ClassFormatError e = assertThrows(ClassFormatError.class,
                () -> load(new ByteArrayInputStream(withVersion(52)), new Environment()));
            assertTrue(e.getMessage().startsWith("wrong version: 52"));
            // The precise check refuses 52, the version the compiler wrote, but accepts 46.
            assertNotNull(load(new ByteArrayInputStream(withVersion(46)), new Environment()));
        } finally {
            StandardBinaryClassLoader.checkVersionPrecise = false;
        }
        // With the flag reset, the same version-52 bytes load again.
        assertNotNull(load(new ByteArrayInputStream(withVersion(52)), new Environment()));
    }

    /**
     * Each entry name is a path relative to dir and is stored in the jar under that same name.
     */
    static File jar(String name, File dir, String... entries) throws IOException {
        File jar = new File(tmp, name);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.write(Files.readAllBytes(new File(dir, e).toPath()));
            }
        }
        return jar;
    }

    @Test
    void loadsThroughClassPath() throws Exception {
        // The jar holds only Named, so Shape must come from the directory that follows the jar on
        // the path.
        File jar = jar("shapes.jar", classes, "p/Named.class");
        BatchEnvironment env = new BatchEnvironment(jar + File.pathSeparator + classes);
        ClassDefinition shape = env.getClassDeclaration(Identifier.lookup("p.Shape")).getClassDefinition(env);
        assertTrue(shape instanceof BinaryClass);
        assertTrue(env.getClassFile(Identifier.lookup("p.Shape")).getPath().startsWith(classes.getPath()));
        ClassDefinition named = shape.getInterfaces()[0].getClassDefinition(env);
        assertEquals("p.Named", named.getName().toString());
        // A class file inside a jar reports its path as the jar path followed by the entry in
        // parentheses.
        assertEquals(jar + "(p/Named.class)", env.getClassFile(named.getName()).getPath());
        // A class found nowhere on the path fails at getClassDefinition with ClassNotFound.
        assertThrows(ClassNotFound.class,
            () -> env.getClassDeclaration(Identifier.lookup("p.Nowhere")).getClassDefinition(env));
    }

    @Test
    void classPathOrder() throws IOException {
        // Two classes named p.Order differ only in their first field, which shows which copy was
        // loaded.
        File a = compile(new File(tmp, "a"), "p/Order.java", "package p; class Order { int a; }");
        File b = compile(new File(tmp, "b"), "p/Order.java", "package p; class Order { long b; }");
        File jar = jar("order.jar", b, "p/Order.class");
        Identifier order = Identifier.lookup("p.Order");
        String sep = File.pathSeparator;
        // Each row pairs a class path with the field expected, so the first entry that holds the
        // class wins. In the last row, nowhere does not exist and is skipped, so a wins over the
        // jar.
        for (String[] pathAndField : new String[][] { { a + sep + b, "a" }, { b + sep + a, "b" },
                { jar + sep + a, "b" }, { "nowhere" + sep + a + sep + jar, "a" } }) {
            BatchEnvironment env = new BatchEnvironment(pathAndField[0]);
            BinaryClass c = load(env.getClassFile(order).getInputStream(), env);
            assertEquals(pathAndField[1], c.getFirstField().getName().toString(), pathAndField[0]);
        }
        // the class path comes before the system classes
        File fake = compile(new File(tmp, "fake"), "java/lang/Object.java", "package java.lang; public class Object { }");
        // A compiled java.lang.Object on the path shadows the system one.
        assertTrue(new BatchEnvironment(fake.getPath()).getClassFile(Constants.idJavaLangObject).getPath()
            .startsWith(fake.getPath()));
        // getClassFile answers null, not an exception, for a class that is missing.
        assertNull(new BatchEnvironment(a.getPath()).getClassFile(Identifier.lookup("p.Nowhere")));
    }

    @Test
    void addsAbstractMethodsFromInterfaces() throws Exception {
        BatchEnvironment env = new BatchEnvironment(classes.getPath());
        ClassDefinition shape = env.getClassDeclaration(Identifier.lookup("p.Shape")).getClassDefinition(env);
        // Shape declares only name from Named; the missing interface methods are added at the end
        // of its member chain.
        shape.ensureAbstractMethodsFromInterfaces(env);
        // name() is declared; id and compareTo (of the super interface Comparable) are added
        String m = members(shape);
        assertTrue(m.endsWith("name ()Ljava/lang/String; 21\nid ()I 401\ncompareTo (Ljava/lang/Object;)I 401\n"), m);
        // The added members are BinaryFields, like the members that were loaded.
        assertTrue(shape.getFirstMatch(Identifier.lookup("id")) instanceof BinaryField);
    }

    /** A pool with every tag, followed by a marker. */
    static BinaryConstantPool pool() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A count of 31 covers entries 1 to 30; entry 0 is never written, and each long and double
        // fills two slots.
        out.writeShort(31);
        out.writeByte(1); out.writeUTF("p/A");                          // 1
        out.writeByte(7); out.writeShort(1);                            // 2
        out.writeByte(3); out.writeInt(7);                              // 3
        out.writeByte(4); out.writeFloat(1.5f);                         // 4
        out.writeByte(5); out.writeLong(1L << 40);                      // 5, 6
        out.writeByte(6); out.writeDouble(2.5);                         // 7, 8
        out.writeByte(1); out.writeUTF("hi");                           // 9
        out.writeByte(8); out.writeShort(9);                            // 10
        out.writeByte(1); out.writeUTF("f");                            // 11
        out.writeByte(1); out.writeUTF("I");                            // 12
        out.writeByte(12); out.writeShort(11); out.writeShort(12);      // 13
        out.writeByte(9); out.writeShort(2); out.writeShort(13);        // 14
        out.writeByte(1); out.writeUTF("m");                            // 15
        out.writeByte(1); out.writeUTF("()V");                          // 16
        out.writeByte(12); out.writeShort(15); out.writeShort(16);      // 17
        out.writeByte(10); out.writeShort(2); out.writeShort(17);       // 18
        out.writeByte(11); out.writeShort(2); out.writeShort(17);       // 19
        out.writeByte(15); out.writeByte(6); out.writeShort(18);        // 20
        out.writeByte(16); out.writeShort(16);                          // 21
        out.writeByte(17); out.writeShort(0); out.writeShort(13);       // 22
        out.writeByte(18); out.writeShort(1); out.writeShort(17);       // 23
        out.writeByte(1); out.writeUTF("a/mod");                        // 24
        out.writeByte(19); out.writeShort(24);                          // 25
        out.writeByte(20); out.writeShort(24);                          // 26
        out.writeByte(1); out.writeUTF("[[Ljava/lang/String;");         // 27
        out.writeByte(7); out.writeShort(27);                           // 28
        out.writeByte(1); out.writeUTF("[I");                           // 29
        out.writeByte(7); out.writeShort(29);                           // 30
        // The marker after the pool shows whether the constructor read exactly the pool's bytes.
        out.writeInt(0xCAFE);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        BinaryConstantPool pool = new BinaryConstantPool(in);
        assertEquals(0xCAFE, in.readInt());
        return pool;
    }

    @Test
    void constantPoolReadsEveryTag() throws IOException {
        BinaryConstantPool p = pool();
        // Index 0 and the second slots of the long (6) and the double (8) report tag 0; the other
        // tags follow the standard class file numbering.
        int[] tags = { 0, 1, 7, 3, 4, 5, 0, 6, 0, 1, 8, 1, 1, 12, 9, 1, 1, 12, 10, 11, 15, 16, 17, 18, 1, 19, 20, 1, 7, 1, 7 };
        for (int i = 0; i < tags.length; i++)
            assertEquals(tags[i], p.getTag(i), "tag of " + i);
        Environment env = new Environment();
        // Integer, Float, Long, Double and String entries answer boxed Java values; the String
        // entry 10 resolves through the Utf8 entry 9.
        assertEquals(7, p.getValue(env, 3));
        assertEquals(1.5f, p.getValue(env, 4));
        assertEquals(1L << 40, p.getValue(env, 5));
        assertEquals(2.5, p.getValue(env, 7));
        assertEquals("hi", p.getValue(env, 10));
        // The method type entry 21 answers the Type of its descriptor "()V", while the method
        // handle entry 20 has no value.
        assertSame(Type.tType("()V"), p.getValue(env, 21));
        assertNull(p.getValue(env, 20));
        ClassDeclaration a = env.getClassDeclaration(Identifier.lookup("p.A"));
        // The class entry 2 answers the declaration for p.A, with slashes turned into dots, and
        // its type is the object type Lp/A;.
        assertSame(a, p.getValue(env, 2));
        assertSame(Type.tType("Lp/A;"), p.getType(2));
        assertNull(p.getDeclaration(env, 0));
        // member references answer their class, name and descriptor
        assertSame(a, p.getDeclaration(env, 14));
        assertSame(Identifier.lookup("f"), p.getIdentifier(14));
        assertSame(Type.tInt, p.getType(14));
        assertSame(Identifier.lookup("m"), p.getIdentifier(19));
        assertSame(Type.tType("()V"), p.getType(18));
        // The method handle keeps its kind byte 6 and resolves its name and class through the
        // method reference 18.
        assertEquals(6, p.getReferenceKind(20));
        assertSame(Identifier.lookup("m"), p.getIdentifier(20));
        assertSame(a, p.getDeclaration(env, 20));
        // Dynamic (22) and InvokeDynamic (23) entries give their bootstrap index from the first
        // short and their type from the name-and-type entry.
        assertEquals(0, p.getBootstrapIndex(22));
        assertEquals(1, p.getBootstrapIndex(23));
        assertSame(Type.tInt, p.getType(22));
        // The module entry answers an identifier with slashes made dots, while getString on the
        // package entry gives the raw "a/mod".
        assertSame(Identifier.lookup("a.mod"), p.getIdentifier(25));
        assertEquals("a/mod", p.getString(26));
        // An array class entry becomes a declaration named with dots, whose type is the array type
        // itself.
        ClassDeclaration arr = p.getDeclaration(env, 28);
        assertEquals("[[Ljava.lang.String;", arr.getName().toString());
        assertSame(Type.tType("[[Ljava/lang/String;"), arr.getType());
        // Asking for a declaration at the second slot of the long, or for a string from an Integer
        // entry, raises CompilerError.
        assertThrows(CompilerError.class, () -> p.getDeclaration(env, 6));
        assertThrows(CompilerError.class, () -> p.getString(3));
    }

    /**
     * p.A comes from class entry 2 and java.lang.String from the element type of entry 28; the int
     * array in entry 30 adds nothing.
     */
    @Test
    void constantPoolDependenciesAndBadTag() throws IOException {
        // an array names its element class; an array of int names none
        assertEquals(new TreeSet<>(Arrays.asList("java.lang.String", "p.A")),
            names(pool().getDependencies(new Environment()).elements()));
        // The count 2 declares one entry, and its tag 2 is not a constant tag the class file
        // format defines, so the error names tag 2 at index 1.
        byte[] bad = { 0, 2, 2, 0, 0, 0, 0 };
        ClassFormatError e = assertThrows(ClassFormatError.class,
            () -> new BinaryConstantPool(new DataInputStream(new ByteArrayInputStream(bad))));
        assertEquals("invalid constant tag: 2 at 1", e.getMessage());
    }
}
