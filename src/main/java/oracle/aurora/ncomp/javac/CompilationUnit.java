/*
 * Holds a parsed source file's package, imports and top level declarations, prints them back as
 * Java source, and builds an expression that recreates the unit: getParts lists the parts, and
 * constructor reifies each one and passes them to makeConstructorCall.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A parsed source file: its package, its imports and its top level declarations (classes,
 * or what top level extensions returned). It prints as Java source.
 */
public class CompilationUnit extends SourceFile {
    protected Identifier pkg;
    protected Identifier[] imports;
    protected Object[] declarations;

    public CompilationUnit(String name, Identifier pkg, Identifier[] imports, Object[] declarations) {
	super(name, null);
	this.pkg = pkg;
	this.imports = imports;
	this.declarations = declarations;
    }

    public Identifier getPackage() { return pkg; }
    public Identifier[] getImports() { return imports; }
    public Object[] getDeclarations() { return declarations; }

    /**
     * The parts come in the same order as this class's constructor takes its arguments, and
     * constructor passes them on in that order.
     */
    public Object[] getParts() {
	return new Object[] { name, pkg, imports, declarations };
    }

    public Expression constructor() {
	Object[] parts = getParts();
	Expression[] args = new Expression[parts.length];
	for (int i = 0; i < parts.length; i++) {
	    args[i] = reify(parts[i]);
	}
	return makeConstructorCall(args);
    }

    public void print(SourcePrintStream s) {
	if (pkg != null) {
	    s.print("package " + pkg + ";");
	    s.println();
	    s.println();
	}
	for (int i = 0; i < imports.length; i++) {
	    s.println("import " + imports[i] + ";");
	}
	for (int i = 0; i < declarations.length; i++) {
	    // A blank line goes between the imports and the first declaration and between each pair of
	    // declarations; with no imports, the first declaration follows the package lines directly.
	    if (i > 0 || imports.length > 0) {
		s.println();
	    }
	    print(s, declarations[i]);
	    s.println();
	}
    }
}
