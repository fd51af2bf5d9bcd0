package oracle.aurora.ncomp.jvmc;

/**
 * What Sort.quick orders: compareTo is negative, zero or positive as this is less than,
 * equal to or greater than s.
 */
public interface Sortable {
    int compareTo(Sortable s);
}
