package oracle.aurora.ncomp.tree.lisp;

import java.io.StreamTokenizer;

import oracle.aurora.ncomp.java.Identifier;

/** Tokenizer for lisp source: ';' starts a comment and lisp symbol
 * characters are treated as word characters.
 */
        
public class LispTokenizer extends java.io.StreamTokenizer {
    
    public static java.io.StreamTokenizer openFile( String fileName) throws java.io.IOException {
        // The file is read whole, so no stream is left open; a file that cannot be read throws.
        return new LispTokenizer( new java.io.ByteArrayInputStream(
            java.nio.file.Files.readAllBytes( new java.io.File( fileName).toPath())));
    }
    
    private void wordChars(char [] chars) {
        for (int i = 0; i < chars.length; i++) {
            wordChars( chars[i], chars[i]);
        }
    }
    
    static char [] lispNonAlphaWordChars = "=-*/@$%#^&_=<>~?![]{}".toCharArray();
    
    public LispTokenizer( java.io.InputStream f) {
        super( f);
        // Clears the default comment meaning of '/', so "//" does not start a comment and '/' can
        // join lisp symbols.
        ordinaryChar('/');
        // ';' runs a comment to end of line, as in lisp.
        commentChar(';');
        wordChars( lispNonAlphaWordChars);
    }
    
    /** simple example testbed
     */
    public static void main( String args[]) {
        
        try {
            StreamTokenizer toker = openFile( args[0]);

            int tok;
            do {
                tok = toker.nextToken();
                if (tok == StreamTokenizer.TT_WORD) {
                    Identifier id = Identifier.lookup( toker.sval);
                    System.out.println("-- id: " + id);
                }
            } while (tok != StreamTokenizer.TT_EOF);
        } catch (Exception c) { }
        
    }
}
