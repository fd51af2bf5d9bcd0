package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.tree.Syntax;

/**
 * Prints a tree, one node a line, each node's parts (see Syntax.getParts) indented under it:
 * a node by its class name, an array by its length, any other part by its value.
 */
public class TracingSyntaxWalker {
    public void follow(Syntax tree) {
	follow(tree, "");
    }

    protected void follow(Object part, String indent) {
	if (part instanceof Syntax) {
	    Object[] parts = ((Syntax) part).getParts();
	    String name = part.getClass().getName();
	    System.out.println(indent + name.substring(name.lastIndexOf('.') + 1));
	    for (int i = 0; i < parts.length; i++) {
		follow(parts[i], indent + "  ");
	    }
	} else if (part instanceof Object[]) {
	    Object[] a = (Object[]) part;
	    System.out.println(indent + "[" + a.length + "]");
	    for (int i = 0; i < a.length; i++) {
		follow(a[i], indent + "  ");
	    }
	} else {
	    System.out.println(indent + (part instanceof String ? "\"" + part + "\"" : part));
	}
    }
}
