/*
 * Class environment that turns each class definition into a translated class as it is loaded,
 * following a TranslationConfiguration. init must run first: it stores the configuration, loads
 * from its class path and merges its flags. loadDefinition fills in interface methods for abstract
 * classes, builds a BinaryTranslatedClass, records significant classes and sets definer's rights
 * from the module specification. A missing definition is fatal unless its name marks an array
 * class.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.jasper.binary.BinaryBatchClassEnvironment;
import oracle.aurora.ncomp.java.BinaryAttribute;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * This class contains the state of a translation
 */

public class TranslationEnvironment extends BinaryBatchClassEnvironment {
  private TranslationConfiguration translationConfiguration;

  public BatchEnvironment init(TranslationConfiguration translationConfiguration) {
    this.translationConfiguration = translationConfiguration;
    super.init(translationConfiguration.getClassPath());
    // The OR keeps the flags already set and adds the configuration's flags.
    this.flags = flags | translationConfiguration.flags;
    return this;
  }

  public int loadFileFlags() {
    return BinaryAttribute.ATT_CODE;
  }

  boolean loadDefinitionIsArray(ClassDeclaration clsDecl) {
    // True only when the name starts with [, as in JVM array descriptors such as [I.
    return clsDecl.getName().toString().indexOf("[") == 0;
  }

  boolean loadDefinitionCanSkip(ClassDeclaration clsDecl) {
    return loadDefinitionIsArray(clsDecl);
  }

  public void loadDefinition(ClassDeclaration clsDecl) {
    super.loadDefinition(clsDecl);
    ClassDefinition clsDef = clsDecl.getClassDefinition();
    if (clsDef != null) {
      // For abstract classes that are not interfaces, methods from their interfaces are made
      // explicit before translation.
      if (clsDef.isAbstract() && !clsDef.isInterface())
        clsDef.ensureAbstractMethodsFromInterfaces(this);
      makeTranslatedClass(clsDef);
    }
    else if (!loadDefinitionCanSkip(clsDecl)) {
      System.out.println("TranslationEnvironment: can not load " + clsDecl);
      // Thrown as an Error rather than an Exception, so catch (Exception) blocks do not absorb it.
      throw new Error("Cannot load class " + clsDecl); // Fatal error.
    }
  }

  /**
   * Used as a set: each name is stored as both key and value.
   */
  private Hashtable significantClassDefinitions = Environment.newHashtable();

  public Enumeration getSignificantClassDefinitions() {
    return significantClassDefinitions.keys();
  }

  public TranslatedClass makeTranslatedClass(Object classDef) {
    BinaryTranslatedClass btc = null;
    if (classDef != null) {
      if (classDef instanceof BinaryClass) {
        BinaryClass bc = (BinaryClass)classDef;
        // None of the three options depend on bc, so when any of them is on, every binary class
        // loaded here is recorded.
        if (translationConfiguration.emitStructsAndAccessors() ||
            (translationConfiguration.useVtbls()) ||
            (translationConfiguration.useFragileAssumptions())) {
          System.out.println("-- significantClassDefinition: " + bc);
          Identifier id = bc.getName();
          significantClassDefinitions.put(id, id);
        }
        btc = makeBinaryTranslatedClass(bc);
        checkDefiners(btc);
      }
      else if (classDef instanceof SourceClass) {
        System.out.println("TranslationEnvironment: source class translation NYI");
      }
    }
    else {
      System.out.println("TranslationEnvironment: can not translate " + classDef);
    }
    return btc;
  }

  protected BinaryTranslatedClass makeBinaryTranslatedClass(BinaryClass bc) {
    return new BinaryTranslatedClass(bc, this);
  }

  protected boolean sourceInvalidatesBinary( ClassFile source, ClassFile binary) {
    // The binary is invalidated only when enforcement is on and the source is strictly newer;
    // equal times keep the binary.
    return this.translationConfiguration.enforceBinaryToSourceDependencies() &&
      source.lastModified() > binary.lastModified();
  }

  static Identifier isDefinersRights = Identifier.lookup("isDefinersRights");

  protected void checkDefiners(TranslatedClass tc) {
    Identifier clsName = tc.getClassDefinition().getName();
    ModuleSpecification ms = this.translationConfiguration.getModuleSpecification();
    // Without a module specification, isDefiners is never called.
    if (ms != null) {
      ModuleSpecificationEnvironment mse = ms.getEnv();
      Syntax attr = mse.lookupAttribute(mse.lookupClass(clsName), isDefinersRights);
      // Any value of the attribute marks the class, not just a true one.
      if (attr != null) {
        System.out.println("-- attribute: " + attr);
        tc.isDefiners(true);
      }
    }
  }

}
