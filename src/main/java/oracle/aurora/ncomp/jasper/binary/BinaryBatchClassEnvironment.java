package oracle.aurora.ncomp.jasper.binary;

import java.io.File;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.javac.BatchEnvironment;

/**
 * A batch environment for a run over class files: it loads binary classes from its class path
 * and leaves out a class file that its source (the .java file beside it) invalidates.
 */
public class BinaryBatchClassEnvironment extends BatchEnvironment {

    /** Flags of the run; they are handed to the class loader. */
    protected int flags = 0;

    protected BinaryBatchClassEnvironment() {
    }

    protected BinaryBatchClassEnvironment init(String classPath) {
	setClassPath(classPath);
	return this;
    }

    protected int loadFileFlags() {
	return flags;
    }

    /** Whether the source makes the class file out of date; here never. */
    protected boolean sourceInvalidatesBinary(ClassFile source, ClassFile binary) {
	return false;
    }

    /** The source file beside a class file in a folder ("p/A$B.class" gives "p/A.java"), or null. */
    protected ClassFile getSourceFile(ClassFile binary) {
	File f = new File(binary.getPath());
	String name = binary.getName();
	int end = name.indexOf('$') > 0 ? name.indexOf('$') : name.lastIndexOf('.');
	File s = new File(f.getParentFile(), name.substring(0, end) + ".java");
	return f.isFile() && s.isFile() ? new ClassFile(s) : null;
    }

    protected void loadDefinition(ClassDeclaration c) {
	ClassFile binary = getClassFile(c.getName());
	ClassFile source = binary == null ? null : getSourceFile(binary);
	if (source != null && sourceInvalidatesBinary(source, binary)) {
	    output(binary + " is older than " + source + ", not loaded");
	    return;
	}
	super.loadDefinition(c);
    }
}
