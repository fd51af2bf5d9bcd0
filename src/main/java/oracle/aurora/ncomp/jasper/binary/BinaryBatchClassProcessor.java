package oracle.aurora.ncomp.jasper.binary;

import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.jvmc.TranslationConfiguration;

/**
 * A run over binary classes: each class the configuration names is loaded ("parsed") from its
 * class file, then the definitions are collected. Subclasses do the work in the hooks
 * addBinaryClass and collectDefinitions.
 */
public class BinaryBatchClassProcessor {

    private TranslationConfiguration configuration;

    /* the classes parsed, in order */
    private Vector parsed = new Vector();

    protected BinaryBatchClassProcessor(TranslationConfiguration configuration) {
	this.configuration = configuration;
    }

    protected TranslationConfiguration getConfiguration() {
	return configuration;
    }

    public BinaryBatchClassEnvironment getEnv() {
	return configuration.getTranslationEnvironment();
    }

    /** The classes parsed so far. */
    protected Vector getBinaryClasses() {
	return parsed;
    }

    /** Runs the tasks; a checked exception ends the run as an Error with its message. */
    protected void run() {
	try {
	    processTasks();
	} catch (RuntimeException e) {
	    throw e;
	} catch (Exception e) {
	    throw new Error(e.toString());
	}
    }

    protected void processTasks() throws Error, Exception {
	for (Enumeration e = configuration.getClassNames().elements(); e.hasMoreElements();)
	    parseClassFile((String) e.nextElement());
	collectDefinitions();
    }

    /** Loads the named class ("p.A" or "p/A"); a class that is not found ends the run. */
    protected void parseClassFile(String name) {
	ClassDeclaration decl = getEnv().getClassDeclaration(Identifier.lookup(name.replace('/', '.')));
	ClassDefinition def;
	try {
	    def = decl.getClassDefinition(getEnv());
	} catch (ClassNotFound e) {
	    throw new Error("Cannot load class " + name);
	}
	if (!parsed.contains(def)) {
	    parsed.addElement(def);
	    addBinaryClass(def);
	}
    }

    protected void addBinaryClass(ClassDefinition def) {
    }

    protected void collectDefinitions() throws Error, Exception {
    }
}
