/*
 * Lisp-style linked lists of syntax nodes, printed in parenthesized form. Each cell holds a head
 * node and a tail link to the next cell. make builds a list front to back from an array, cons
 * prepends a cell, and nReverse reverses the list in place by relinking its cells. Printing opens
 * a parenthesis, sets the indent to that point so nested lines align, prints the elements
 * separated by spaces, and then restores the earlier indent.
 */
package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public class List extends Syntax {
    private Syntax head;
    private List tail;
    public List( Syntax head) {
	this.head = head;
    }
    public List( Syntax head, List tail) {
	this.head = head;
	this.tail = tail;
    }
    /**
     * An empty array returns null, not a cell; last tracks the final cell so each append is a
     * single link.
     */
    public static List make( Syntax es []) {
	List first = null;
	List last  = null;
	for (int i = 0; i < es.length; i++) {
	    List one = new List( es[i]);
	    if (first == null)
		first = one;
	    else
		last.setTail( one);
	    last = one;
	}
	return first;
    }
    public List cons( Syntax head) {
	return new List( head, this);
    }
    public Syntax setHead( Syntax head) {
	return this.head = head;
    }
    public Syntax getHead() {
	return head;
    }
    public List setTail( List tail) {
	return this.tail = tail;
    }
    public List getTail() {
	return tail;
    }
    /** Destructively reverses the list and returns the new first cell. */
    public List nReverse() {
	List list = this;
	List answer = null;
	// For a->b->c, each pass points the current cell back at answer, giving c->b->a; the old first
	// cell ends with a null tail.
	while (list != null) {
	    List tail = list.getTail();
	    list.setTail( answer);
	    answer = list;
	    list = tail;
	}
	return answer;
    }
    public void print ( SourcePrintStream s) {
        s.indent();
	print_list(s);
    }
    // prints the list in parentheses, indented to the opening point
    protected void print_list (SourcePrintStream s) {
	s.print( "(");
	// Saved so the indent moved to the opening point does not outlast the closing parenthesis.
	int indent = s.getIndent();
	s.setIndentToPoint();
	print_sequence(s);
	s.print(")");
	s.setIndent( indent);
    }
    protected void print_sequence (SourcePrintStream s) {
	if (getHead() != null) {
	    if (getHead() instanceof List)
		( (List) getHead()).print_list( s);
	    else
		getHead().print( s);
	    if (getTail() != null)
		s.print(" " );
	}
	// Later heads go through print, so a nested List here first calls s.indent(), unlike the first
	// element.
	for (List sublist = tail; sublist != null; sublist = sublist.getTail()) {
	    if (sublist.getHead() != null)
		sublist.getHead().print( s);
	    if (sublist.getTail() != null) 
		s.print(" ");
	}
    }
}
