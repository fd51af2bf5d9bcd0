package oracle.aurora.ncomp.jvmc;

/**
 * The stack-type domain of the flow: one string per value kind, one character per stack slot.
 */
interface JVMTypeDomainConstants {
    String tdAny = ".";
    String tdConflict = "?";
    String tdReference = "a";
    String tdInt = "i";
    String tdFloat = "f";
    String tdLong = "xl";
    String tdDouble = "xd";
    String tdVoid = "";
}
