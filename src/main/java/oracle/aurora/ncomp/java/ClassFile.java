package oracle.aurora.ncomp.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class file: a file in a folder, an entry of a jar, or a resource of a class loader (a
 * system class).
 */
public class ClassFile {
    private File file;
    private ZipFile zip;
    private ZipEntry entry;
    private URL url;

    public ClassFile(File file) {
	this.file = file;
    }

    public ClassFile(ZipFile zip, ZipEntry entry) {
	this.zip = zip;
	this.entry = entry;
    }

    public ClassFile(URL url) {
	this.url = url;
    }

    public InputStream getInputStream() throws IOException {
	if (file != null) {
	    return new FileInputStream(file);
	}
	return zip != null ? zip.getInputStream(entry) : url.openStream();
    }

    /** The time of the last change, in milliseconds; 0 when unknown. */
    public long lastModified() {
	if (file != null) {
	    return file.lastModified();
	}
	if (zip != null) {
	    return Math.max(entry.getTime(), 0);
	}
	try {
	    return url.openConnection().getLastModified();
	} catch (IOException e) {
	    return 0;
	}
    }

    /** The file name, "C.class". */
    public String getName() {
	if (file != null) {
	    return file.getName();
	}
	String p = zip != null ? entry.getName() : url.getPath();
	return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The file's path, "jar(entry)" for a jar entry, or the resource's URL. */
    public String getPath() {
	if (file != null) {
	    return file.getPath();
	}
	return zip != null ? zip.getName() + "(" + entry.getName() + ")" : url.toString();
    }

    public String toString() {
	return getPath();
    }
}
