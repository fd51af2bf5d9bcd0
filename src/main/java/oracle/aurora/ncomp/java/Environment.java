package oracle.aurora.ncomp.java;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The table of class declarations of a compilation, by class name.
 */
public class Environment implements Constants {
    /** When on, a trace switch may also be set by a file or system property of its name. */
    public static boolean searchSystemProperties = true;

    protected Hashtable classes = new Hashtable();

    public static Hashtable newHashtable() {
	return new Hashtable();
    }

    /** The declaration of the named class, made when it is not yet in the table. */
    public ClassDeclaration getClassDeclaration(Identifier name) {
	ClassDeclaration c = (ClassDeclaration) classes.get(name);
	if (c == null) {
	    classes.put(name, c = new ClassDeclaration(name));
	}
	return c;
    }

    /** The declaration of a class or array type; one made here keeps the type given. */
    public ClassDeclaration getClassDeclaration(Type t) {
	ClassDeclaration c = new ClassDeclaration(t);
	if (classes.get(c.getName()) == null) {
	    classes.put(c.getName(), c);
	}
	return (ClassDeclaration) classes.get(c.getName());
    }

    /** Enumerates the class declarations. */
    public Enumeration getClasses() {
	return classes.elements();
    }

    /** Loads the declaration's definition; this environment finds none. */
    protected void loadDefinition(ClassDeclaration c) {
    }

    public void output(String msg) {
	System.out.println(msg);
    }

    /** An instance of the named class, made by its no-argument constructor. */
    public Object newClosureInstance(String className) {
	try {
	    return Class.forName(className).newInstance();
	} catch (Exception e) {
	    output("cannot instantiate " + className + ": " + e);
	    return null;
	}
    }
}
