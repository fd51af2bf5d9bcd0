/*
 * Statement node for the empty statement, which prints as a lone semicolon.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * The empty statement: ;
 */
public class EmptyStatement extends Statement {
    public EmptyStatement(int where) {
	super(where);
    }

    public void print(SourcePrintStream s) {
	s.print(";");
    }
}
