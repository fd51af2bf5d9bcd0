/*
 * Parses a Java class file from a stream into a BinaryClass. It checks the magic number and major
 * version, reads the constant pool, and then reads the class header, fields, methods and top-level
 * attributes in file order. Every step consumes bytes from one shared stream, so the reads cannot
 * be reordered. The environment must be set through init or setEnv before load, because
 * constant-pool lookups resolve names against it.
 */
package oracle.aurora.ncomp.java;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public
class StandardBinaryClassLoader implements BinaryClassLoader {
  /**
   * Stays null until init or setEnv runs; load passes it to every constant-pool lookup.
   */
  private Environment env = null;

  public void setEnv(Environment env)
  {
    this.env = env;
  }

  public Environment getEnv()
  {
    return env;
  }

  /**
   * Returns this, so a caller can configure and use the loader in one expression.
   */
  public BinaryClassLoader init(Environment env)
  {
    setEnv(env);
    return this;
  }

  static boolean checkVersion = true;

  static boolean checkVersionPrecise = false;

  /**
   * With both switches at their defaults, any major version of at least 45 passes; for example, 50
   * is accepted. Precise mode accepts only 45 or 46.
   */
  static boolean correctVersion(int version) {
    if (!checkVersion)
      return true;
    if (!checkVersionPrecise)
      return version >= 45;
    return version == 45 || version == 46;
  }

  public BinaryClass load(InputStream in, int flags) throws IOException {
    DataInputStream din = new DataInputStream(new BufferedInputStream(in));

    // Read the header
    int magic = din.readInt();
    if (magic != 0xCAFEBABE) {
      // Both values print as signed decimal ints, because 0xCAFEBABE exceeds Integer.MAX_VALUE.
      throw new ClassFormatError("wrong magic: " + magic + ", expected " + 0xCAFEBABE);
    }
    din.readShort(); // minor version, ignored
    int maj_ver = din.readShort();
    if (!correctVersion(maj_ver)) {
      throw new ClassFormatError("wrong version: " + maj_ver + ", expected " + 45);
    }

    // Read the constant pool
    BinaryConstantPool cpool = new BinaryConstantPool(din);
    // Dependencies are taken from the pool right after it is read, before any member refers to it.
    Vector deps = cpool.getDependencies(env);

    int i, len;

    // Read the class declaration information (public, final, interface, abstract)
    int flg = (din.readShort() & 0x611);
    // Each index is an unsigned two-byte constant-pool slot, resolved through env.
    ClassDeclaration  thisClass = cpool.getDeclaration(env, din.readUnsignedShort());
    ClassDeclaration  superClass = cpool.getDeclaration(env, din.readUnsignedShort());

    ClassDeclaration[] interfaces = new ClassDeclaration[din.readUnsignedShort()];
    for (i = 0; i < interfaces.length; i++) {
      interfaces[i] = cpool.getDeclaration(env, din.readUnsignedShort());
    }

    // The class is built before its members, because each BinaryField needs bc as its owner.
    BinaryClass bc = new BinaryClass(null, thisClass, flg, superClass, interfaces, deps);

    // Set the class constant pool.
    bc.setConstants(cpool);

    // Add the super class as a dependency.
    bc.addDependency(superClass);

    // Read the field declarations
    len = din.readUnsignedShort();
    for (i = 0; i < len; i++) {
      // public, private, protected, static, final, volatile, transient
      flg = (din.readShort() & 0xdf);
      Identifier name = cpool.getIdentifier(din.readUnsignedShort());
      Type f_type = cpool.getType(din.readUnsignedShort());
      BinaryAttribute atts = BinaryAttribute.load(din, cpool, flags);
      bc.addField(new BinaryField(bc, flg, f_type, name, atts));
    }

    // Read the method declarations
    len = din.readUnsignedShort();
    for (i = 0; i < len; i++) {
      // public, private, protected, static, final, synchronized, native, abstract
      flg = (din.readShort() & 0x53f);
      Identifier name = cpool.getIdentifier(din.readUnsignedShort());
      Type f_type = cpool.getType(din.readUnsignedShort());
      BinaryAttribute atts = BinaryAttribute.load(din, cpool, flags);
      // Methods are stored through addField as BinaryField entries, just like fields.
      bc.addField(new BinaryField(bc, flg, f_type, name, atts));
    }

    // Read the top level attributes
    bc.setAttributes(BinaryAttribute.load(din, cpool, flags));

    byte[] data;

    // Get the source
    data = bc.getAttribute(Constants.idSourceFile);
    if (data != null) {
      // The SourceFile attribute body is a two-byte constant-pool index of the name string.
      bc.setSource(cpool.getString(new DataInputStream(new ByteArrayInputStream(data)).readUnsignedShort()));
    }

    // Get the documentation
    data = bc.getAttribute(Constants.idDocumentation);
    if (data != null) {
      // readUTF reads a two-byte length followed by modified UTF-8 bytes.
      bc.setDocumentation(new DataInputStream(new ByteArrayInputStream(data)).readUTF());
    }

    return bc;
  }

}
