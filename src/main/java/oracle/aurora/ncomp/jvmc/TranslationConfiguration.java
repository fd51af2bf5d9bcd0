package oracle.aurora.ncomp.jvmc;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The options of a translation, read from the command line:
 * <pre>
 *   -d DIR -classpath PATH -module FILE -schema NAME -timestamp T
 *   -SWITCH      turns a switch on (a switch is named after its getter, e.g. -maintainStack)
 *   -noSWITCH    turns it off (emitCSource is on unless -noEmitCSource is given)
 *   CLASS...     the classes to translate, by their Java names
 * </pre>
 */
public class TranslationConfiguration {

    static final String[] switches = {
	"computeExpressionFlow", "optNullPointerCheck", "maintainStack", "foldPushConstant",
	"emitStructsAndAccessors", "useVtbls", "useFragileAssumptions",
	"enforceBinaryToSourceDependencies", "emitFragileSet", "loadTransitiveClosure",
	"dumpCCodeTree", "emitNativeCode", "emitCSource", "wideTypeTranslation", "auroraInteropMode"
    };

    /** Flags handed to the environment. */
    int flags = 0;

    private String programName;
    private Hashtable on = new Hashtable();
    private File destDir = null;
    private String classPath = ".";
    private String moduleName = null;
    private String schema = null;
    private String timestamp = null;
    private Vector classNames = new Vector();

    public TranslationConfiguration(String programName, String[] args) {
	this.programName = programName;
	on.put("emitCSource", Boolean.TRUE);
	for (int i = 0; i < args.length; i++) {
	    String a = args[i];
	    if (!a.startsWith("-")) {
		classNames.addElement(a);
	    } else if (a.equals("-d")) {
		destDir = new File(value(args, ++i));
	    } else if (a.equals("-classpath") || a.equals("-cp")) {
		classPath = value(args, ++i);
	    } else if (a.equals("-module")) {
		moduleName = value(args, ++i);
	    } else if (a.equals("-schema")) {
		schema = value(args, ++i);
	    } else if (a.equals("-timestamp")) {
		timestamp = value(args, ++i);
	    } else {
		String name = a.substring(1);
		String rest = name.length() > 2
		    ? Character.toLowerCase(name.charAt(2)) + name.substring(3) : "";
		boolean value = !(name.startsWith("no") && isSwitch(rest));
		if (!value) name = rest;
		if (!isSwitch(name))
		    throw new Error(programName + ": unknown option " + a);
		on.put(name, value ? Boolean.TRUE : Boolean.FALSE);
	    }
	}
    }

    private String value(String[] args, int i) {
	if (i >= args.length)
	    throw new Error(programName + ": option " + args[i - 1] + " needs a value");
	return args[i];
    }

    static boolean isSwitch(String name) {
	for (int i = 0; i < switches.length; i++)
	    if (switches[i].equals(name)) return true;
	return false;
    }

    private boolean isOn(String name) {
	return on.get(name) == Boolean.TRUE;
    }

    public File getDestDir() { return destDir; }
    public String getClassPath() { return classPath; }
    public String getModuleName() { return moduleName; }
    public String getSchema() { return schema; }
    public String getTimestamp() { return timestamp; }

    /** The classes named on the command line. */
    public Vector getClassNames() { return classNames; }

    private ModuleSpecification moduleSpecification = null;
    public void setModuleSpecification(ModuleSpecification m) { moduleSpecification = m; }
    public ModuleSpecification getModuleSpecification() { return moduleSpecification; }

    private TranslationEnvironment translationEnvironment = null;
    public TranslationEnvironment getTranslationEnvironment() {
	if (translationEnvironment == null) translationEnvironment = computeTranslationEnvironment();
	return translationEnvironment;
    }
    protected TranslationEnvironment computeTranslationEnvironment() {
	TranslationEnvironment env = new TranslationEnvironment();
	env.init(this);
	return env;
    }

    /** Stack states carry the expressions that produced their values. */
    public boolean computeExpressionFlow() { return isOn("computeExpressionFlow"); }
    /** Null checks are left out where the flow shows the reference already checked. */
    public boolean optNullPointerCheck() { return isOn("optNullPointerCheck"); }
    /** Translated code keeps frames that the runtime can walk. */
    public boolean maintainStack() { return isOn("maintainStack"); }
    /** Long constants 0 and 1 are shared instead of made at each use. */
    public boolean foldPushConstant() { return isOn("foldPushConstant"); }
    /** Headers lay out instances as C structs with accessor macros. */
    public boolean emitStructsAndAccessors() { return isOn("emitStructsAndAccessors"); }
    public boolean useVtbls() { return isOn("useVtbls"); }
    public boolean useFragileAssumptions() { return isOn("useFragileAssumptions"); }
    /** A class file older than its source is not loaded. */
    public boolean enforceBinaryToSourceDependencies() {
	return isOn("enforceBinaryToSourceDependencies");
    }
    /** Writes the significant classes to fragile-set.lst. */
    public boolean emitFragileSet() { return isOn("emitFragileSet"); }
    /** The classes the named ones depend on are translated too. */
    public boolean loadTransitiveClosure() { return isOn("loadTransitiveClosure"); }
    /** Prints the trees of the written files. */
    public boolean dumpCCodeTree() { return isOn("dumpCCodeTree"); }
    public boolean emitNativeCode() { return isOn("emitNativeCode"); }
    public boolean emitCSource() { return isOn("emitCSource"); }
    /** Small integer types are passed as eosb4. */
    public boolean wideTypeTranslation() { return isOn("wideTypeTranslation"); }
    /** Translated code runs inside the host virtual machine and uses its object layout. */
    public boolean auroraInteropMode() { return isOn("auroraInteropMode"); }
}
