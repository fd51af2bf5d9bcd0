package oracle.aurora.ncomp.javac;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.StandardBinaryClassLoader;

/**
 * An environment that loads the classes it is asked for from class files: the first found on
 * its class path of folders and jars, else a system class.
 */
public class BatchEnvironment extends Environment {
    /* the class path: a File for a folder, a ZipFile for a jar */
    protected Vector path = new Vector();

    /** The class path is java.class.path. */
    public BatchEnvironment() {
	this(System.getProperty("java.class.path"));
    }

    public BatchEnvironment(String classPath) {
	setClassPath(classPath);
    }

    /** Entries are separated by File.pathSeparator; those that do not exist are left out. */
    public void setClassPath(String classPath) {
	path = new Vector();
	StringTokenizer st = new StringTokenizer(classPath == null ? "" : classPath, File.pathSeparator);
	while (st.hasMoreTokens()) {
	    File f = new File(st.nextToken());
	    if (f.isDirectory()) {
		path.addElement(f);
	    } else if (f.isFile()) {
		try {
		    path.addElement(new ZipFile(f));
		} catch (IOException e) {
		    output("cannot open " + f + ": " + e);
		}
	    }
	}
    }

    /** The class file of the named class ("p.Outer$Inner"), or null when there is none. */
    public ClassFile getClassFile(Identifier className) {
	String name = className.toString().replace('.', '/') + ".class";
	for (Enumeration e = path.elements(); e.hasMoreElements();) {
	    Object p = e.nextElement();
	    if (p instanceof File) {
		File f = new File((File) p, name.replace('/', File.separatorChar));
		if (f.isFile()) {
		    return new ClassFile(f);
		}
	    } else {
		ZipEntry entry = ((ZipFile) p).getEntry(name);
		if (entry != null) {
		    return new ClassFile((ZipFile) p, entry);
		}
	    }
	}
	// the system classes: the loader above the application's sees no class path
	ClassLoader loader = ClassLoader.getSystemClassLoader().getParent();
	URL url = loader != null ? loader.getResource(name) : ClassLoader.getSystemResource(name);
	return url == null ? null : new ClassFile(url);
    }

    /** The flags the class loader is given (BinaryAttribute.ATT_CODE keeps the code). */
    protected int loadFileFlags() {
	return 0;
    }

    /**
     * Reads the class from its class file; the declaration stays undefined when there is
     * none, it cannot be read, or it holds another class.
     */
    protected void loadDefinition(ClassDeclaration c) {
	ClassFile f = getClassFile(c.getName());
	if (f == null) {
	    return;
	}
	try {
	    InputStream in = f.getInputStream();
	    try {
		new StandardBinaryClassLoader().init(this).load(in, loadFileFlags());
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    c.setDefinition(null);
	    output("cannot read " + f + ": " + e);
	}
    }
}
