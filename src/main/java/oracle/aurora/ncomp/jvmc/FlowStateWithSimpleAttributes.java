package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

/**
  This is the flow analysis class which calculates for
  each index in the JVM stack and frame, if a null check has 
  been performed.

  It inherits from FlowState.
  */

class FlowStateWithSimpleAttributes extends FlowState implements FlowValueConstants {
  
  /**
   * framevisit[i] is true when local i is known to be null-checked. stackvisit[i] holds fvEmpty for
   * unknown, fvInstance for a fresh instance, or the index of the local it was loaded from.
   */
  private boolean[] framevisit = null;
  private int[] stackvisit = null;

  private boolean isVirtual=false;

  /**
   * With size 0 both arrays start empty. Setters grow them on demand and getters treat indices
   * past the end as unset.
   */
  private static final int initialArraySize = 0;

  public FlowStateWithSimpleAttributes() {
    this("");
  };

  public FlowStateWithSimpleAttributes(FlowStateWithSimpleAttributes flowState ) {
    super(flowState);
    // Copying both arrays keeps a replica's later changes out of this state.
    framevisit = duplicateBooleanArray( flowState.getFrameVisit() );
    stackvisit = duplicateIntArray( flowState.getStackVisit() );
    if (flowState.isVirtual() == true)
      setAsVirtual();
  };

  public FlowStateWithSimpleAttributes(String argTypeDescriptor) {
    super(argTypeDescriptor);
    framevisit=new boolean[initialArraySize];
    stackvisit=new int[initialArraySize];
    for (int i=0; i< initialArraySize; i++) {
      framevisit[i]=false;
      stackvisit[i]=fvEmpty;
    }
  }

  /**
    make a duplicate array of booleans
    and return its reference
    */

  private boolean[] duplicateBooleanArray( boolean[] array) {
    boolean[] newarray=new boolean[array.length];
    for (int i=0; i<array.length; i++)
      newarray[i]=array[i];
    return(newarray);
  };


  private int[] duplicateIntArray( int[] array) {
    int[] newarray=new int[array.length];
    for (int i=0; i<array.length; i++)
      newarray[i]=array[i];
    return(newarray);
  };

  /**
    make a duplicate array of booleans
    return its reference
    extend it to index lastIndex+1
    */

  private boolean[] duplicateBooleanArray( boolean[] array, int lastIndex) {
    // For example, an array of length 3 with lastIndex 5 gives length 6, with entries 3 to 5 set
    // to false. A lastIndex below the current length would truncate, so callers grow only when
    // index >= length.
    boolean[] newarray=new boolean[lastIndex+1];
    int i;
    for (i=0; (i<array.length) && (i<lastIndex+1); i++)
      newarray[i]=array[i];
    for (i=array.length; i<lastIndex+1; i++)
      newarray[i]=false;
    return(newarray);
  };


  private int[] duplicateIntArray( int[] array, int lastIndex) {
    int[] newarray=new int[lastIndex+1];
    int i;
    for (i=0; (i<array.length) && (i<lastIndex+1); i++)
      newarray[i]=array[i];
    for (i=array.length; i<lastIndex+1; i++)
      newarray[i]=fvEmpty;
    return(newarray);
  };

  /****************************************************************
  *  FrameVal methods.
  ****************************************************************/


  /**
    replace the framevisit array by flags
    */

  public void setFrameVisit(boolean[] flags){
    framevisit=flags; 
    return;
  };

  /**
    return the value at index specified
    returning false if no setting has value set
    */

  public boolean getFrameVal(int index) {
    // fvInstance, fvEmpty and indices past the end all read as not checked. Any other negative index throws.
    if (index == fvInstance)
      return false;
    else if (index >= framevisit.length)
      return false;
    else if (index == fvEmpty)
      return false;
    else
      return framevisit[index];
  };


  /**
    return a reference to the framevisit array
    */

  public boolean[] getFrameVisit(){
    return framevisit;
  };

  /**
    set the value at index specified
    replacing any existing value
    */

  public void setFrameVal(int index,boolean on) {
    if (index == fvEmpty) return;
    if (index >= framevisit.length) {
      framevisit=duplicateBooleanArray(framevisit,index);
      // After growth the length equals index+1, which raises maxFrameHeight to cover the new slot.
      if (index+1>maxFrameHeight)
	maxFrameHeight=framevisit.length;
    }
    framevisit[index]=on;
    return;
  };


  /*************************************************
   *  stackval methods.
   **************************************************/

  /**
    replace the stackvisit array by flags
    */

  public void setStackVisit(int[] flags){
    stackvisit=flags; 
    return;
  };

  /**
    return the value at index specified
    returning the empty marker if no setting has value set
    */

  public int getStackVal(int index){
    // The length test comes first; fvEmpty returns the empty marker, and other negative indices throw.
    if (index >= stackvisit.length)
      return(fvEmpty);
    else if (index == fvEmpty)
      return fvEmpty;
    else
      return(stackvisit[index]);
  };

  /**
    return a reference to the stackvisit array
    */

  public int[] getStackVisit(){
    return stackvisit;
  };

  /**
    set the value at index specified
    replacing any existing value
    */

  public void setStackVal(int index,int marker) {
    if (index == fvEmpty) return;
    if (index >= stackvisit.length) 
      stackvisit=duplicateIntArray(stackvisit,index);
    stackvisit[index]=marker;
    return;
  };


  /*************************************************
   *  Miscellaneous methods.
   **************************************************/


  public FlowState replicate() {
    return new FlowStateWithSimpleAttributes(this);
  };

  /**
   * The new state starts with no null-check information, except the virtual receiver in slot 0.
   */
  public FlowState replicateStopDefinitionPropagation() {
    FlowStateWithSimpleAttributes newFlowState =
      new FlowStateWithSimpleAttributes(getStackTypeString());
    if (isVirtual == true)
      newFlowState.setAsVirtual();

    return newFlowState;
  };


  /**
    set the visit array stack height to height passed
    should only be called internally by attributes
    since the actual stack is managed by pop and push
    in the parent class

    use in pop() and pop(n) to make
    sure the internal visit array is
    in sync with JVM stack
    */

  protected void setStackAttributeHeight(int height) {
    // Popped slots are reset to empty so a later push does not inherit a stale source. The array
    // never shrinks.
    for (int i=height; i<stackvisit.length; i++) 
      stackvisit[i] = fvEmpty;
  }

  /**
    pop the top of the stack
    and return the attribute value at the top
    */

  public FlowStackValue pop() {
    FlowStackValue v = super.pop();
    // super.pop must run first so that getStackSize already reflects the lower height.
    setStackAttributeHeight(getStackSize());
    return v;
  }

  /**
    pop several elements of the stack
    and return their contents in
    a Vector of attribute values
    */

  public Vector pop(int n) {
    Vector v = super.pop(n);
    setStackAttributeHeight(getStackSize());
    return v;
  }

    /*************************************************
     NullCheckFlows Operations
     **************************************************/

  public void propagateStoreAttributes(int to, int from, FlowState flowState, Store opOpcode) {
    FlowStateWithSimpleAttributes flowAttrs = (FlowStateWithSimpleAttributes )flowState;
    int src = flowAttrs.getStackVal(to);
    switch (src) {
    case fvEmpty: setFrameVal(from,false); 
      break; // i.e. fvAny

    case fvInstance: setFrameVal(from,true); 
      break;  // i.e. fv0

    // Copies the checked flag of local src as held in this state, not in flowState.
    default: setFrameVal(from,getFrameVal(src)); 
      break;  // i.e. fvN
    }
    setMaxFrameHeight( FlowState.getMaxFrameHeight() );
  };

  public void propagateLoadAttributes(int to, int from, Load opOpcode) {
    // Remembering the source local lets a later null check on this stack slot mark that local.
    this.setStackVal(to, from);
  };


  public void propagateNewAttributes(DataFlowWalker walker, int to) {
    this.setStackVal(to, fvInstance);
    return;
  };

  public void propagateAConstNullAttributes(int to) {
    setStackVal(to , fvEmpty);
  }


  public void propagateNullCheckedAttributes(int to, FlowState flowState) {
    FlowStateWithSimpleAttributes flowAttrs = (FlowStateWithSimpleAttributes )flowState;
    int src = flowAttrs.getStackVal(to);
    switch (src) {
    // Falls through on purpose: an empty or fresh-instance slot has no local to mark.
    case fvEmpty: ;
    case fvInstance:
      break; // i.e. fvAny

    // Marks the local that this stack slot was loaded from.
    default: setFrameVal(src,true); 
      break;  // i.e. fvN
    }
    setMaxFrameHeight( FlowState.getMaxFrameHeight() );
  };
    
    
  /*************************************************
    NullCheckFlows Operations
    **************************************************/

  public boolean localNullChecked(int at) {
    boolean nullChecked = false; 
    int src = getStackVal(at);
    switch (src) {
    case fvEmpty: 
      nullChecked = false;
      break; // i.e. fvAny

    case fvInstance: 
      nullChecked = true; 
      break;  // i.e. fv0

    default: nullChecked = getFrameVal(src); 
      break;  // i.e. fvN
    }
    return nullChecked;
  };

  /****************************************************************
   *  Miscellaneous methods.
   ****************************************************************/

  public boolean isVirtual() {
    return isVirtual; 
  };

  public  FlowState setAsVirtual() {
    isVirtual = true;
    // Local 0 is the receiver of a virtual method.
    setFrameVal(0, true);
    return this;
  };

  /*************************************************
   *  print methods
   **************************************************/
  private String returnStackString(int[] v) {
    String s="";
    int i;
    for(i=0; i<v.length; i++) {
      int c = v[i];
      switch (c) {
      // Local indices are appended without separators, so {1, 12} prints as "112".
      case fvEmpty: s=s+"."; break; 
      case fvInstance: s=s+"-"; break; 
      default: s=s+v[i]; break; 
      }
    }
    return s;
  }

  private String returnFrameString(boolean[] v) {
    String s="";
    int i;
    for(i=0; i<v.length; i++) {
      boolean val = v[i];
      String c = val ? "*" : ".";
      s=s+c;
    }
    return s;
  }


  public void printAttributes() {
    System.out.print(toString());
  };

  public String toString() {
    return toString(0,0);
  };

  public String toString(int padLengthStack, int padLengthFrame) {
    String s="";
    // Prints nothing until both arrays exist.
    if ((framevisit!=null) && (stackvisit!=null)) {
      String stackStr = returnStackString(stackvisit);
      String frameStr = returnFrameString(framevisit);
      s=s+"STK:";
      s=s+"(St):";
      s=s+super.toString(padLengthStack, padLengthFrame)+" ";
      s=s+"(nullPtr):";
      s=s+Utilities.padRight(stackStr, padLengthStack, ',');
      s=s+"|";
      s=s+"LCL";
      s=s+"(nullSt):";
      s=s+Utilities.padRight(frameStr, padLengthFrame, ',');
    }
    return s;
  };
}
