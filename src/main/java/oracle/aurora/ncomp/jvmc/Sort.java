/*
 * Sorts a Sortable array in place with a recursive quicksort that uses the first element of each
 * range as the pivot. Sort also wraps an int itself, so the self-test can sort numbers.
 */
package oracle.aurora.ncomp.jvmc;

public
class Sort implements Sortable {
  public static void quick(Sortable[] a) {
    quick (a , 0 , a.length -1) ;
  }

  private static void quick(Sortable[] a,int from , int to) {
    if ( from >= to )
      return ;     
    // The pivot stays at a[from] while partitioning; since it compares <= itself, the left scan
    // always steps past it.
    Sortable pivot = a[from];
   
    int 	left  ,
    right ;
    
    left  = from ;
    right = to ;
    
    // Move values <= pivot to the left side and values > pivot to the right side
    while ( left < right )
      {
    	// The scan is bounded by to, so a range whose values are all <= pivot stops at to + 1.
    	for ( ; left <= to && 
    	      a[left] .compareTo(pivot)<= 0; 
    	      left ++ ) ;
    	// This scan stops at the last value <= pivot, which is at worst the pivot at from, so
    	// right never drops below from.
    	for ( ; right >= from && 
    	      a[right].compareTo(pivot) >  0; 
    	      right -- ) ;
    
    	if ( left  < right )
    	  {
    	    Sortable swap_tmp ;
    	    swap_tmp = a[left] ;
    	    a[left]  = a[right];
    	    a[right] = swap_tmp  ;
    	  }
      }
    
    // Move the pivot into position
    int middle = right ;

    {
      Sortable swap_tmp ;
      // right now marks the last slot holding a value <= pivot. For example, 3,5,1 partitions to
      // 3,1,5 with right at 1, and the swap gives 1,3,5.
      swap_tmp      = a[from]     ;
      a[from]       = a[middle]   ;
      a[middle]= swap_tmp ;
    }
    
    // Sort each side
    
    quick( a , from , middle-1 )  ;
    quick( a , middle+1 , to ) ;
    
  }

  public int compareTo(Sortable s)
  {
    // Casts s to Sort, so only arrays of Sort can be compared; the sign of the difference gives
    // the ordering.
    return val - ((Sort)s).val;
  }

  Sort(int x) { val = x;}
   
  public static void main(String[] args)
  {
    // Selftest
      
    Sort a[] = {new Sort(9),new Sort(9),new Sort(1),new Sort(1),new Sort(1),
              new Sort(3),new Sort(3),new Sort(5),new Sort(7),new Sort(8),
              new Sort(20),new Sort(0)
    } ;

    for (int i=0;i<a.length;i++) System.out.print(" " + a[i].val );
    // The values are printed before and after sorting, so the duplicates and the 0 and 20 extremes
    // can be checked by eye.
    quick(a);
    for (int i=0;i<a.length;i++) System.out.print(" " + a[i].val );
    System.out.println(" ");
      
  }
      
  private int val; 
}
