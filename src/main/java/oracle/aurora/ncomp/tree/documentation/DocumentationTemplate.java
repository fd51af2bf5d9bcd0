package oracle.aurora.ncomp.tree.documentation;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.Template;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/** Documentation whose text contains embedded expressions written as
 * <code>_{...}</code>. The text is chopped into string segments and parsed
 * expressions.
 */
public class DocumentationTemplate extends Documentation {
    
    public DocumentationTemplate (String templateStr) {
        super( templateStr);
        if (isTemplate( templateStr))
            chop( templateStr);
    }

    private Stack sc = null;
    public Stack getSc() {
        if (sc == null)
            sc = computeSc();
        return sc;
    }
    /** may be overridden.
     */
    protected Stack computeSc() {     
        return new Stack();
    }    
    
    private Stack s = null;
    public void setS( Stack aStack)
    {s = aStack;}
    public Stack getS() {return s;}
    
    // alternating text and expression segments
    private Stack segments = null;
    public void setSegments( Stack aStack)
        {segments = aStack;}
    public Stack getSegments() { 
        if (segments == null) 
            segments = computeSegments();
        return segments;
    }
    protected Stack computeSegments() {
        return new Stack();
    }
    
    public static String escapeStarter = "_{";
    public static String escapeEnder = "}";
    
    public static boolean isTemplate( String str) {
        return str != null && str.indexOf(escapeStarter) > -1;
    }
    
    private void chop( String str) {
        Stack segments = getSegments();
        int firstInstance = 0;
        int lastInstance = 0;
        try {
            // Each "_{expr}" pushes the text before it and then the parsed expression. Scanning
            // resumes after the closing brace, so "a_{x}b" gives "a", x, "b".
            while ((firstInstance = str.indexOf(escapeStarter)) > -1) {
                // The first "}" after the starter ends the expression, so the expression text
                // cannot contain one; with none, the rest stays text.
                lastInstance = str.indexOf(escapeEnder, firstInstance);
                if (lastInstance < 0) break;
                Expression e = new Template(new RebindingBatchParser(),
                                            str.substring(firstInstance + escapeStarter.length(), lastInstance)).
                               parseExpression();
                segments.push( str.substring(0, firstInstance)); 
                segments.push( e);
                str = str.substring( lastInstance + escapeEnder.length());
                
            } 
        } 
        catch (SyntaxError c) {                
        }   
        catch (IOException c) {
        }
        // The trailing text is always pushed, so segments start and end with text even when it is
        // empty.
        segments.push( str);        //-- push even if zero length
    }
    
    /** The segments joined together linearly.
     */
    public String toString() {
        Stack segments = getSegments();
        // Segments stay empty when the text had no escape, so the raw text is used.
        if (segments.size() == 0) return  getText();
        StringBuffer buf = new StringBuffer();
        Enumeration elements = segments.elements();
        while (elements.hasMoreElements())
            buf.append( "" + elements.nextElement());
        return buf.toString();
    }
    
    /** Constructs an expression that adds up the segments.
     */    
    public Expression constructor() {
        Stack segments = getSegments();
        if (segments.size() == 0) return make( getText());
        // Starting the sum with "" makes every + a string concatenation, so two numeric
        // expressions in a row still join as text rather than add.
        Expression sum = Syntax.make("");
        Enumeration elements = segments.elements();
        while (elements.hasMoreElements()) {
            Object e = elements.nextElement();
            Expression what = null;
            if (e instanceof String)    // the text left after an escape that did not parse stays text
                what = Syntax.make( (String) e);
            else if (e instanceof Expression) 
                what = (Expression) e;
            else what = make( " <bad item: " + e + ">");

            // Builds a left-nested sum, ((""+"a")+x)+"b" for "a_{x}b".
            sum = new AddExpression( 0, sum, what);
        }
        return sum;
    }
    
    /** simple example testbed
     */
    public static void main( String[] args) {
        
         DocumentationTemplate d = new DocumentationTemplate( args[0]);

        System.out.println( "" + d.getText());
        System.out.println( "" + d);
        System.out.println( "" + d.constructor());
    }

}
