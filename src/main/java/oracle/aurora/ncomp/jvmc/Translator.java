/*
 * Drives the jvmc batch translation of Java class files into C source on top of
 * BinaryBatchClassProcessor. processTasks sets up, reads an optional module specification, runs
 * the base processing, hands control to the Application for the actual translation, and optionally
 * writes the fragile-set list. Two shared collections track classes: loadedBinaryClasses is used
 * as a set of every loaded definition, and binaryClasses is the ordered list queued for
 * translation. Helpers such as the name mapper, header factories, instance translator prototype
 * and calling conventions are built lazily on first use and cached; subclasses can replace them by
 * overriding the protected compute methods. Output goes through openFile and emit.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.aurora.ncomp.jasper.binary.BinaryBatchClassProcessor;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.jvmc.occs.OCCSNames;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.cpp.DefineConstant;
import oracle.aurora.ncomp.tree.cpp.PoundDefineMacro;
import oracle.aurora.ncomp.tree.cpp.Undef;
import oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker;

public
class	Translator
  extends			BinaryBatchClassProcessor {

  /**
   * Builds the configuration from the command-line arguments under the program name "jvmc".
   */
  public
  Translator(String[] args) {

    this(new TranslationConfiguration("jvmc", args));
  }

  public
  Translator(TranslationConfiguration conf) {

    super(conf);
  }

  /**
   * The jvmc program: java oracle.aurora.ncomp.jvmc.Translator [options] ClassName... (see
   * TranslationConfiguration). A run that fails ends with its message.
   */
  public static void main(String[] args) {

    try {
      new Translator(args).translate(new Application());
    }
    catch (Error e) {
      // Only Error is caught, so its message is printed and the process exits with status 1; other
      // throwables propagate out of main.
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  public TranslationConfiguration getTranslationConfiguration() {

    return (TranslationConfiguration) getConfiguration();
  }

  /**
   * Runs first in processTasks, so every FunctionDefinition built during translation marks private
   * functions with the OCCS static keyword.
   */
  void initialize() {

    FunctionDefinition.setPrivateModifier(OCCSNames.keywordStatic);
  }

  /**
   * The application must be set before run, because processTasks calls back into
   * getApplication().translate(this).
   */
  public void translate(Application app) {

    this.setApplication(app);
    this.run();
  }

  private Application application = null;

  public void setApplication(Application application) {

    this.application = application;
  }

  public Application getApplication() {

    return this.application;
  }

  private NameMapper nameMapper = null;

  /**
   * Created on first call and reused afterwards; the module name comes from the configuration's
   * timestamp.
   */
  public NameMapper getNameMapper() {

    if (nameMapper == null) nameMapper = computeNameMapper();

    return nameMapper;
  }

  protected NameMapper computeNameMapper() {

    String moduleName = getTranslationConfiguration().getTimestamp();
    String schemaName = getTranslationConfiguration().getSchema();

    return new NameMapper(moduleName, schemaName);
  }

  /**
   * Classes queued for translation, in the order they were added; collectDefinitions compares its
   * size with the module specification's class count.
   */
  protected Vector/* of ClassDefinition */binaryClasses = new Vector();

  /**
   * The steps run in a fixed order: the module specification must be parsed before the base
   * processing, and the application translates only after loading is complete. statistics is
   * printed before and after translation, so the two sets of counts can be compared.
   */
  protected void processTasks() throws Error, Exception {

    initialize();

    parseModuleSpecification();

    super.processTasks();

    statistics();

    // With no application set, nothing is translated, but the statistics and the optional fragile
    // set are still produced.
    if (this.getApplication() != null) getApplication().translate(this);

    if (this.getTranslationConfiguration().emitFragileSet())
      this.emitFragileSet("fragile-set.lst");

    getNameMapper().dumpStatistics(this);
    statistics();
  }

  /**
   * Does nothing without a module name. Otherwise the specification is stored in the configuration
   * before parsing so that collectDefinitions can check against it, and each class it names is
   * parsed as a class file.
   */
  protected void parseModuleSpecification() throws Error, Exception {

    TranslationConfiguration config = getTranslationConfiguration();
    String moduleName = config.getModuleName();

    if (moduleName != null) {
      ModuleSpecification moduleSpec = new ModuleSpecification(moduleName, this);
      config.setModuleSpecification(moduleSpec);

      Identifier[] classNames = moduleSpec.parse();
      if (classNames != null)
        for (int i = 0; i < classNames.length; i++)
          parseClassFile(classNames[i].toString());
    }
  }

  /**
   * Each definition is mapped to itself, so the table acts as a set and a definition is never
   * counted twice. Iteration follows hashtable order, not insertion order.
   */
  protected Hashtable/* of ClassDefinition */loadedBinaryClasses = new Hashtable();

  /**
   * Fixed to true, so every generated define is preceded by an undef of the same name.
   */
  private static final boolean needAutoUndef = true;


  /**
   * Collects the keys of loadedBinaryClasses onto a stack, then copies them into an array in push
   * order. An empty set gives a zero-length array.
   */
  public TranslatedClass[] getLoadedClasses() {

    Stack/* of TranslatedClass */s = new Stack();

    for (Enumeration e = loadedBinaryClasses.keys();
        e.hasMoreElements();)
      s.push(TranslatedClass.toTranslatedClass((ClassDefinition) e.nextElement()));

    TranslatedClass[] tcs = new TranslatedClass[s.size()];

    s.copyInto(tcs);

    return tcs;
  }


  /**
   * Returns null after printing a message when the class cannot be found, so callers must check
   * for null.
   */
  protected ClassDefinition getClassDefinition(ClassDeclaration decl) {

    ClassDefinition def = null;

    try {
      def = decl.getClassDefinition(getEnv());
    }
    catch (ClassNotFound ex) {
      System.out.println("getClassDefinition: can not find " + decl);
    }

    return def;
  }

  /**
   * True only for a binary class that is not yet in the loaded set; null and source definitions
   * give false.
   */
  protected boolean isUnloadedBinaryClass(ClassDefinition def) {

    return def != null
            && def instanceof BinaryClass
            && this.loadedBinaryClasses.get(def) == null;
  }

  /**
   * Recursively adds a binary class and all of its dependencies to the loaded set. Each class is
   * marked before its dependencies are visited, so cycles end. For example, if A depends on B and
   * B depends on A, A is marked, B is marked, and the visit back to A stops. Source or missing
   * definitions are neither added nor followed.
   */
  public void loadClassEnclosure(ClassDeclaration decl) {

    ClassDefinition def = getClassDefinition(decl);

    if (def == null) return;

    if (isUnloadedBinaryClass(def)) {
      loadedBinaryClasses.put(def, def);

      for (Enumeration e = ((BinaryClass) def).getDependencies();
          e.hasMoreElements();)
        loadClassEnclosure((ClassDeclaration) (e.nextElement()));
    }
  }

  /**
   * Records the definition both as loaded and as queued for translation.
   */
  protected void addBinaryClass(ClassDefinition def) {

    this.loadedBinaryClasses.put(def, def);
    binaryClasses.addElement(def);
  }

  protected boolean isSourceDeclaration(ClassDeclaration decl) {

    return decl.isDefined()
            && decl.getClassDefinition() instanceof SourceClass;
  }

  /**
   * Chooses transitive or direct loading from the configuration. When a module specification
   * exists, a mismatch between the queued class count and the number of class names in the module
   * environment aborts with an Error.
   */
  protected void collectDefinitions() throws Error, Exception {

    TranslationConfiguration config = getTranslationConfiguration();

    if (config.loadTransitiveClosure())
      collectDefinitionsTransitiveRecursiveStyle();
    else
      collectDefinitionsNonTransitive();

    ModuleSpecification moduleSpec = config.getModuleSpecification();

    if (moduleSpec != null) {

      if (getBinaryClasses().size()
              != moduleSpec
              .getEnv()
              .getClassNames()
              .length)

        throw new Error("Can not load class");
    }
  }

  protected void collectDefinitionsTransitiveRecursiveStyle()
          throws Error, Exception {

    // Every class known to the environment is split by kind: defined source classes go one way,
    // everything else is handled as binary.
    for (Enumeration e = getEnv().getClasses(); e.hasMoreElements();) {
      ClassDeclaration decl = (ClassDeclaration) e.nextElement();

      if (isSourceDeclaration(decl))
        collectDefinitionTransitiveSource(decl);
      else
        collectDefinitionTransitiveBinary(decl);
    }
  }

  protected void collectDefinitionTransitiveSource(ClassDeclaration decl)
          throws Error, Exception {

  }

  protected void collectDefinitionTransitiveBinary(ClassDeclaration decl)
          throws Error, Exception {

    // Loads the whole dependency closure first, then queues only the declared class itself;
    // dependencies end up in the loaded set but not in the queue.
    ClassDefinition cdef = getClassDefinition(decl);

    loadClassEnclosure(decl);

    if (cdef != null)
      this.binaryClasses.addElement(cdef);
    else
      System.out.println(decl + " contains no definition");

  }

  /**
   * Direct mode follows no dependencies: only classes already queued become loaded, and null
   * entries are skipped.
   */
  protected void collectDefinitionsNonTransitive() throws Error, Exception {

    for (Enumeration e = getBinaryClasses().elements(); e.hasMoreElements();) {
      ClassDefinition cdef = (ClassDefinition) e.nextElement();

      if (cdef != null)
        this.loadedBinaryClasses.put(cdef, cdef);
    }
  }

  private void statistics() {

    System.out.println("-- TranslationConfiguration statistics --");
    System.out.println("--   loaded binary total: " + loadedBinaryClasses.size());
    System.out.println("--   pushed binary total: " + this.binaryClasses.size());
  }

  /**
   * Rejects a null or empty name with an Error, then places the file under the destination
   * directory when one is configured. If the first open fails, the parent directories are created
   * and the open is retried once; a second failure becomes an Error. The stream is buffered in
   * 4096-byte blocks, so callers must close it to flush the output.
   */
  public SourcePrintStream openFile(String fileName) {

    if (fileName == null || fileName.equals(""))
      throw new Error("openFile(): bad file name to open, name=" + fileName);

    if (getConfiguration().getDestDir() != null)
      fileName = getConfiguration().getDestDir().getPath() + File.separator + fileName;

    FileOutputStream fos = null;

    try {
      fos = new FileOutputStream(fileName);
    }
    catch (Exception e) {
      try {
        new File(new File(fileName).getParent()).mkdirs();

        fos = new FileOutputStream(fileName);
      }
      catch (Exception ee) {
        throw new Error("Can't overwrite file "
                + fileName
                + ", possibly due to file perrmission. ");
      }
    }

    return new SourcePrintStream(new BufferedOutputStream(fos, 4096));
  }

  public void output(String m) {

    this.getEnv().output(m);
  }

  /**
   * Groups the definition under the given comment in a Splicer. Because needAutoUndef is set, an
   * undef of the same identifier comes first, so redefining a name that already exists does not
   * clash.
   */
  private Splicer wrapAutoUndef(Syntax rhs,
                                String comment, Identifier lhs) {

    if (needAutoUndef)
      return new Splicer(comment).add(new Undef(null, lhs)).add(rhs);
    else
      return new Splicer(comment).add(rhs);
  }

  public Syntax makePoundDefineConstant(String comment, Identifier lhs,
                                        Syntax rhs) {

    return wrapAutoUndef(new DefineConstant(null, lhs, rhs), comment, lhs);
  }

  public Syntax makePoundDefineMacro(String comment, Identifier lhs,
                                     Identifier[] params, Syntax rhs) {

    return wrapAutoUndef(new PoundDefineMacro(null, lhs, params, rhs), comment, lhs);
  }

  /**
   * The macro takes its name from the field, and no comment is attached.
   */
  public Syntax makePoundDefineMacro(FieldDefinition def) {

    return wrapAutoUndef(new PoundDefineMacro(def), null, def.getName());
  }

  /**
   * The class name is converted to C++-safe form and prefixed with JTC_CLASS_IDX_, giving the
   * index macro that makeClassCPPEnumeration defines.
   */
  public static String classToClassIndexMacroName(ClassDefinition cdef) {

    return "JTC_CLASS_IDX_"
            + JavaName.toCPP(cdef.getName().toString());
  }

  public static String interfaceToInterfaceIndexMacroName(ClassDefinition icdef) {

    return "JTC_INTERFACE_IDX_"
            + JavaName.toCPP(icdef.getName().toString());
  }

  /**
   * Each class gets a constant equal to its position in the array, so the caller's order fixes the
   * indices: for [A, B, C], A is 0, B is 1 and C is 2. Each definition is labelled with the
   * class's string form.
   */
  public Syntax[] makeClassCPPEnumeration(TranslatedClass[] classes) {

    DefineConstant[] dcs = new DefineConstant[classes.length];

    for (int i = 0; i < classes.length; i++) {

      ClassDefinition cdef = classes[i].getClassDefinition();
      String lhs = classToClassIndexMacroName(cdef);

      dcs[i] = new DefineConstant(cdef.toString(), lhs, new IntExpression(0, i));
    }

    return dcs;
  }

  /**
   * Works like makeClassCPPEnumeration, but uses the interface index macro names.
   */
  public Syntax[] makeInterfaceCPPEnumeration(TranslatedClass[] classes) {

    DefineConstant[] dcs = new DefineConstant[classes.length];

    for (int i = 0; i < classes.length; i++) {

      ClassDefinition cdef = classes[i].getClassDefinition();
      String lhs = interfaceToInterfaceIndexMacroName(cdef);

      dcs[i] = new DefineConstant(cdef.toString(), lhs, new IntExpression(0, i));
    }

    return dcs;
  }


  /**
   * A null source file is ignored. When C output is enabled, the file is written under its own
   * name, followed by a rule comment made of the trailer text and the file name, or just an indent
   * when the trailer is null, and the stream is then closed.
   */
  public void emit(SourceFile sf, String comment) {

    if (sf != null) {

      if (getTranslationConfiguration().dumpCCodeTree() && sf != null)
        new TracingSyntaxWalker().follow(sf);

      /* native code */
      if (getTranslationConfiguration().emitNativeCode()) {
      }

      /* C code */
      if (getTranslationConfiguration().emitCSource()) {

        SourcePrintStream os = openFile(sf.getName());

        sf.print(os);

        if (comment != null)
          new RuleComment(comment + sf.getName()).print(os);
        else
          os.indent();

        os.close();
      }
    }
  }

  /**
   * Uses "End Of File " plus the file name as the trailer.
   */
  public void emit(SourceFile sf) {

    emit(sf, "End Of File ");
  }

  /**
   * Writes one line per significant class definition in the translation environment, using each
   * definition's toString.
   */
  public void emitFragileSet(String name) {

    SourcePrintStream os = openFile(name);

    for (Enumeration e = getTranslationConfiguration()
            .getTranslationEnvironment()
            .getSignificantClassDefinitions();
        e.hasMoreElements();)
      os.println(e.nextElement().toString());

    os.close();
  }

  /**
   * The configuration's wide-type flag chooses between the wide and the normal EoType mapping;
   * typesToTargetTypes applies the same choice to arrays.
   */
  public Type typeToTargetType(Type t) {

    if (getTranslationConfiguration().wideTypeTranslation())
      return EoType.typeWide(t);
    else
      return EoType.type(t);
  }

  public Type[] typesToTargetTypes(Type[] ts) {

    return (getTranslationConfiguration().wideTypeTranslation())
            ? EoType.typesWide(ts)
            : EoType.types(ts);
  }

  /**
   * Only binary methods get a translator. Every other kind prints a message and returns null,
   * which callers must handle.
   */
  public JavaMethodTranslator makeMethodTranslator(TranslatedMethod tm) {

    FieldDefinition mp = tm.getMethod();

    if (mp instanceof BinaryField)
      return new BinaryJavaMethodTranslator(tm);
    else if (mp instanceof SourceField) {
      System.out.println("translator: source method translation NYI");
      return null;
    } else {
      System.out.println("translator: can not supply a method translator for " + mp);
      return null;
    }
  }

  public JavaMethodTranslator makeNativeMethodTranslator(TranslatedMethod tm) {

    return new BinaryNativeMethodTranslator(tm);
  }

  /**
   * In transitive-closure mode, indices come from the application's shared constant pool, looked
   * up by text, so the application must already be set. Otherwise the class file's own index is
   * returned unchanged.
   */
  public int getConstantIndex(String text, int original) {

    if (getTranslationConfiguration().loadTransitiveClosure())
      return getApplication().getConstantPool().lookup(text);
    else
      return original;
  }

  /**
   * Chosen once, interop or plain, then cloned by makeInstanceTranslator, so each caller gets its
   * own instance of the same kind.
   */
  private InstanceTranslator instanceTranslatorPrototype = null;

  private InstanceTranslator getInstanceTranslatorPrototype() {

    if (this.instanceTranslatorPrototype == null)
      this.instanceTranslatorPrototype = this.computeInstanceTranslatorPrototype();

    return this.instanceTranslatorPrototype;
  }


  private InstanceTranslator computeInstanceTranslatorPrototype() {

    return getTranslationConfiguration().auroraInteropMode()
            ? new EoInstanceTranslator()
            : new InstanceTranslator();
  }

  public InstanceTranslator makeInstanceTranslator() {

    return getInstanceTranslatorPrototype().cloneNewInstanceTranslator();
  }

  private PublicHeaderFactory publicHeaderFactory = null;

  /**
   * Built on first call and bound to this translator; getPrivateHeaderFactory follows the same
   * pattern.
   */
  public PublicHeaderFactory getPublicHeaderFactory() {

    if (this.publicHeaderFactory == null)
      this.publicHeaderFactory = this.computePublicHeaderFactory();

    return this.publicHeaderFactory;
  }

  protected PublicHeaderFactory computePublicHeaderFactory() {

    return new PublicHeaderFactory(this);
  }

  /**
   * A null class prints a message and yields null instead of a header.
   */
  public PublicHeader makePublicHeader(TranslatedClass tc) {

    if (tc == null) {
      System.out.println("translator: can not make a public header for " + tc);
      return null;
    } else
      return getPublicHeaderFactory().makePublicHeader(tc);

  }

  private PrivateHeaderFactory privateHeaderFactory = null;

  public PrivateHeaderFactory getPrivateHeaderFactory() {

    if (this.privateHeaderFactory == null)
      this.privateHeaderFactory = this.computePrivateHeaderFactory();

    return this.privateHeaderFactory;
  }

  protected PrivateHeaderFactory computePrivateHeaderFactory() {

    return new PrivateHeaderFactory(this);
  }

  public PrivateHeader makePrivateHeader(TranslatedClass tc) {

    if (tc == null) {
      System.out.println("translator: can not make a public header for " + tc);
      return null;
    } else
      return getPrivateHeaderFactory().makePrivateHeader(tc);

  }

  private CallingConventions callingConventions = null;

  /**
   * Computed once, so later changes to the configuration do not affect the cached choice.
   */
  public CallingConventions getCallingConventions() {
    if (this.callingConventions == null)
      this.callingConventions = this.computeCallingConventions();
    return this.callingConventions;
  }

  /**
   * The frame-maintaining conventions are used only when both interop mode and stack maintenance
   * are on; every other combination gets CtxAclintCallingConventions.
   */
  protected CallingConventions computeCallingConventions() {
    TranslationConfiguration conf = getTranslationConfiguration();

    return conf.auroraInteropMode()
            && conf.maintainStack()
            ? (CallingConventions) new CtxFrameAclintCallingConventions(this)
            : new CtxAclintCallingConventions(this);
  }

}
