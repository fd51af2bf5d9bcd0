/*
 * A top-level Lisp form: documentation followed by a body node. When documentation is set it is
 * printed after an indent; otherwise indent(2) is called instead.
 */
package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public class TopForm extends Syntax {
    private Documentation   documentation;
    public Documentation    setDocumentation( Documentation doc) {
	return documentation = doc;
    }
    public Documentation    getDocumentation() { 
	return documentation; 
    }
    
    
    private Syntax body;
    public void       setBody( Syntax body)  {
	this.body = body;
    }
    public Syntax     getBody()             {
	return body;
    }

    public void print (SourcePrintStream s) {
	if (documentation != null) {
	    s.indent();
	    documentation.print( s);
	} else {
	    s.indent(2);
	}
	if (getBody() != null)
	    getBody().print (s);
    }
    
    /**
     * The doc string is always wrapped in a Comment, so documentation starts out non-null.
     */
    public TopForm( String doc, Syntax body) {
	documentation = new Comment( doc);
	this.body = body;
    }
}
