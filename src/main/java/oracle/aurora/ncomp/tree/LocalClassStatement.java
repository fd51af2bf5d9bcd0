/*
 * Statement node for a class declared inside a block. It holds the SourceClass and prints by
 * passing the stream to that class's own print.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A class declared in a block.
 */
public class LocalClassStatement extends Statement {
    protected SourceClass clazz;

    public LocalClassStatement(int where, SourceClass clazz) {
	super(where);
	this.clazz = clazz;
    }

    public SourceClass getClassDefinition() { return clazz; }

    public Object[] getParts() {
	return new Object[] { clazz };
    }

    public void print(SourcePrintStream s) {
	clazz.print(s);
    }
}
