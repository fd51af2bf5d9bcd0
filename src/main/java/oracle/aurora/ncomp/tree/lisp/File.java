/*
 * Builds a SourceFile named with a ".lisp" suffix whose content is the text wrapped in a Comment.
 */
package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourceFile;

public class File extends SourceFile {

    public File(String name, String text) {
	super( name + ".lisp", new Comment( text));
    }

}
