/*
 * Centralises debugging switches as static booleans, each computed once while the class
 * initialises by probing for marker files, so creating or deleting a file later has no effect in
 * the running process. Derived switches such as showname read earlier ones, so their declaration
 * order matters. Two static counters tally equal and unequal state comparisons, updated by the two
 * report methods.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.File;

import oracle.aurora.ncomp.java.Environment;

/**
 * This class centralises the switches used for debugging.
 * A switch is on when a file named Debug.&lt;name&gt; or Debug/&lt;name&gt;
 * exists and searchSystemProperties is set.
 */
public class Debug {

    public static final String prefix = "Debug";

    /**
     * Relative names resolve against the process working directory, so for "merge" the files
     * Debug.merge or Debug/merge there are checked; the file probes are skipped entirely when
     * searchSystemProperties is false.
     */
    public static boolean exists(String name) {

	return Environment.searchSystemProperties
		&&
		(new File(prefix + "." + name).exists() || 
	         new File(prefix + "/" + name).exists());
    }
    
    /**
     * The switches are evaluated once, during static initialisation.
     */

    public static boolean verbose 			= exists("verbose");

    public static boolean flowstate			= exists("flowstate");

    public static boolean dataflowwalker		= exists("dataflowwalker");

    public static boolean dataflowspawnlevel		= exists("dataflowspawnlevel");

    public static boolean dataflowwalkerbfs		= exists("dataflowwalkerbfs");

    public static boolean dataflowwalker_struct		= exists("dataflowwalker_struct");

    public static boolean flownoattribute		= exists("flownoattribute");

    public static boolean flowwithflowvalues		= exists("flowwithflowvalues");

    /**
     * Only checked when flownoattribute is off.
     */

    public static boolean flowsimpleattributes		= !flownoattribute & exists("flowsimpleattributes");

    /**
     * Only checked when neither flownoattribute nor flowsimpleattributes is on.
     */

    public static boolean merge				= !flownoattribute & !flowsimpleattributes & exists("merge");

    public static boolean nosupressjsrpush		= exists("nosupressjsrpush");

    public static boolean instruction			= exists("instruction");

    public static boolean instructionlong		= exists("instructionlong");

    public static boolean instructionverbose		= exists("instructionverbose");

    /**
     * On when any of the six listed switches is on; merge and flowsimpleattributes can only
     * contribute when their own gating lets them be on.
     */
    public static boolean showname			= flowstate | dataflowwalker | dataflowwalkerbfs | 
							  flowsimpleattributes | merge | instruction;

    public static boolean deprecate			= exists("deprecate");
    
    public static boolean jaspersort			= exists("jaspersort");

    public static int  instructionEqual		= 0;
    public static int  instructionNotEqual	= 0;

    public static void instructionEqualCountReport(String msg, Instruction instruction, DataFlowWalker walker) {
	// The pre-increment updates the counter before printing, so the first equal report shows equal
	// count 1 alongside the unchanged not-equal count; neither counter is ever reset.
	System.out.println("-- "+msg+": states found equal. {equal count: "+(++instructionEqual)+
						      ",  not equal count : "+instructionNotEqual+"}");
    }

    public static void instructionNotEqualCountReport(String msg, Instruction instruction, DataFlowWalker walker) {
	System.out.println("-- "+msg+": states not equal. {equal count: "+instructionEqual+
						      ",  not equal count : "+(++instructionNotEqual)+"}");
    }

    public static boolean test1 = exists("test1");
    public static boolean test2 = exists("test2");
    public static boolean test3 = exists("test3");
    public static boolean test4 = exists("test4");
    public static boolean test5 = exists("test5");


}
