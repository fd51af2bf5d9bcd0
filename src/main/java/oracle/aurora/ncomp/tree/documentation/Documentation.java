package oracle.aurora.ncomp.tree.documentation;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**Documentation is text associated as auxiliary info with syntax trees.
 * It is printed as a comment and can build an expression that constructs it.
 */
public class Documentation extends Syntax {
    
    private String text;
  
    
    /** Builds an expression for the text; the text can be an ordinary string or a template
     * which constructs a string.
     */            
    public static Expression make( String templateStr ) {
        // Text containing the "_{" escape becomes an expression that builds the string at run
        // time. Any other text becomes a plain string literal.
        if (DocumentationTemplate.isTemplate( templateStr))
            return ( new DocumentationTemplate( templateStr)).constructor();

        else return Syntax.make( templateStr);                              //--default, the easy
    }

    /** internal
     */
    public String setText( String aString) { return text = aString; }
    /** internal
     */
    public String getText() { return text; }
    
    public Documentation (String text) {
        this.text = text;
    }
    public Documentation() {}
    /**
     * Returns this so makeNew can create a subclass instance and set its text in one expression.
     */
    public Documentation init( String text) {
        this.text = text; 
        return  this;
    }
    
    
    public String toString() { return getText(); }
      public static String toString(Documentation documentation) {
    	    return documentation == null ? null : documentation.toString();
      }
    
    
    /** Prints the text as a doc comment.
     */
    public void print (SourcePrintStream s) {
        printComment( s, "/**", " * ", " */"); 
    }

    /** spit out a newline, whatever
     */
    protected void printLeadingNewLines( SourcePrintStream s) { s.indent(); }

    
    /**If text is a string with newlines embedded put into a comment on multiple
     * lines. This preserves the newlines.
     * <p>
     * The beginning, middle and end of the comment are passed as arguments, so that the
     * printing of the comment can be customized per documentation class.
     */
    public void printComment( SourcePrintStream s, String beginOfComment, String middleComments,
			      String endOfComment) 
    {
      // Null text prints nothing at all, not even the leading newline.
      if (text != null) {
	printLeadingNewLines( s);
	printComment( s, beginOfComment, middleComments, endOfComment, text);
      }
    }
    
    /** helper: prints the given lines as a comment
     */
    public static void printComment(SourcePrintStream s, String beginOfComment,
				    String middleComments, String endOfComment, String lines ) 
    {
      if (lines != null) {
	int lineNumber = 0;
	int newlinePosition;
	if (lines.indexOf('\n') < 0) {
	  s.print(beginOfComment + lines + endOfComment);
	} 
	else {
	  while ( ( newlinePosition = lines.indexOf('\n')) >= 0) {                   //-- \n ?
	    s.print( (lineNumber++ == 0 ? beginOfComment : middleComments) + lines.substring(0, newlinePosition));
	    s.indent();     
	    lines = lines.substring( newlinePosition+1);
	  }
	  // If the string doesn't end in a newline print it here.
	  if (lines.length() > 0) {
	    s.print( middleComments + lines);
	    // Without this check, an empty end marker would leave a blank line after the last text
	    // line.
	    if (!endOfComment.equals("")) {
	      s.indent();
	    }
	  }
	  s.print( endOfComment);
	}
      }
    }
    
    /** 
     */
    public Expression constructor() {
        return makeConstructorCall( 
            Documentation.make( getText()));
    }
    
    /**Capitalize is used to convert type strings of what might be documentation subclass names to 
     * a better looking version, by upper-casing the first character.
     */
    static String capitalize( String str ) {
   
        // str must be at least one character long; "see" becomes "See".
        return str.substring(0,1).toUpperCase().concat( str.substring( 1));
    }
    /** factory helper... see capitalize
     */
    static String typeToDocumentationClassName( String type) {
        return  "oracle.aurora.ncomp.tree.documentation."
            + capitalize( type) + "Documentation";
    }
    
    /** Factory: text of the form ".type rest" makes an instance of the
     * matching documentation subclass holding the rest; any other text
     * makes a plain Documentation.
     */            
    public static Documentation makeNew( String typeStr) {
        if (typeStr == null)
            return null;
        
        int endOfKeyword;
        // If the text contains a newline anywhere, the first newline ends the keyword and spaces
        // are not considered. For ".note x y" the keyword is "note" and the new instance gets " x
        // y", keeping the leading delimiter.
        if ((typeStr.startsWith( ".")) 
            && ( ( endOfKeyword = typeStr.indexOf('\n')) >= 0
                 || ( endOfKeyword = typeStr.indexOf(' ')) >= 0) ) 
	{       //-- leading token-end nonblank? take everything til that
	    return 
		makeNewOfType( typeStr.substring( 1, endOfKeyword)) 
		.init( typeStr.substring(endOfKeyword));

	} else return new Documentation(typeStr);
    }
    /** internal, see makeNew( typeStr); falls back to a plain Documentation
     */
    private static Documentation makeNewOfType( String typeStr) {
        try {
            // Any failure falls back to a plain Documentation. This covers a missing class, a
            // class that is not a Documentation, and one without a public no-argument constructor.
            return (Documentation) Class.forName( typeToDocumentationClassName( typeStr)).newInstance();
        } catch (Exception e) {}
        return new Documentation();
    }

    public static String dash =       "------------------------------------------------------------------------------";
    public static String stars =      "******************************************************************************";
    public static String semicolons = ";;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;";
    public static String bars =       "//////////////////////////////////////;//////////////////////////////////////;";
 
    
    /** simple example testbed
     */
    public static void main( String args[]) {
        // '|' and '-' stand for newline and space, so a multi-line argument can be typed on one
        // command line.
        Documentation d = makeNew( args[0].replace('|','\n').replace('-',' '));

        System.out.println( "" + d.getText());
        System.out.println( "" + d);
        System.out.println( "" + d.constructor());
        
    }
}
