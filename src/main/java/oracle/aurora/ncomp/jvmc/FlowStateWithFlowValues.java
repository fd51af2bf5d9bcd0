/*
 * Tracks an abstract value for each local-variable slot at one point of the flow walk, in a map
 * keyed by slot index, alongside the operand stack kept by FlowState. Load and store propagation
 * move the Expression held by a FlowValue between stack entries and local slots. A load from a
 * slot that was never set first gets an uninitialized placeholder in that slot. Copies share the
 * stored values unless makeDeepCopy clones each one. Equality needs both the inherited comparison
 * and a slot-by-slot comparison over this state's keys.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.HashMap;
import java.util.Set;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.UninitializedExpression;

class FlowStateWithFlowValues extends FlowState {
  /**
   * Set only by setAsVirtual; replicateStopDefinitionPropagation carries it into the fresh state
   * it builds.
   */
  private boolean isVirtual = false;

  /**
   *  Map from frame locations to FlowValues containing abstract state
   *  information.
   */

  protected HashMap frameLocations = new HashMap();

  /**
   * Keys are boxed through intToInteger, so small indices reuse cached Integer objects; Integer
   * equality makes cached and fresh keys interchangeable in the map.
   */
  protected void setFrameLocation(int index, FlowValue fv) {
    frameLocations.put( intToInteger(index) , fv);
  }

  /**
   * Returns null both for a slot never set and for one set to null, so callers cannot tell the two
   * apart.
   */
  protected FlowValue getFrameLocation(int index) {
    return (FlowValue )frameLocations.get(  intToInteger(index) );
  }


  /**
   * Filled lazily on the first call to intToInteger.
   */
  static Integer[] intToIntegerTable=null;
  static final int intToIntegerTableSize = 200;
  static final Integer intToInteger( int x ) {
    if ( intToIntegerTable==null ) {
      intToIntegerTable = new Integer[intToIntegerTableSize];
      for (int i=0; i < intToIntegerTableSize; i++)
	intToIntegerTable[i] = new Integer(i);
    };

    // For example, intToInteger(5) returns the cached table entry, while intToInteger(250)
    // allocates a new Integer; a negative x reaches the table lookup and throws
    // ArrayIndexOutOfBoundsException.
    if (x >= intToIntegerTableSize)
      return new Integer(x);
    else
      return intToIntegerTable[x];

  }


  public FlowStateWithFlowValues() {
    super();
    System.out.println("-- FlowStateWithFlowValues()");
  }

  public FlowStateWithFlowValues(String argTypeDescriptor) {
    super(argTypeDescriptor);
    System.out.println("-- FlowStateWithFlowValues(String s): "+argTypeDescriptor);
  }

  public FlowStateWithFlowValues(FlowStateWithFlowValues flowState) {
    super(flowState);
    System.out.println("-- FlowStateWithFlowValues(FlowStateWithFlowValues s): "+flowState);
    // Cloning the map keeps puts on the copy from reaching the original, but the FlowValue objects
    // inside stay shared until makeDeepCopy replaces them.
    frameLocations = (HashMap )flowState.getFrameLocations().clone();
  }

  public HashMap getFrameLocations() {
    return frameLocations;
  }

  public boolean getLocalNullCheckedStatus(int localIndex) {
    // An unset slot gives null here, so the call below throws NullPointerException.
    FlowLocalValue v = (FlowLocalValue )getFrameLocation( localIndex );
    return v.getNullChecked();
  }

  public void setLocalNullCheckedStatus(int localIndex, boolean val) {
    if (localIndex == fvEmpty) {
      throw new CompilerError("setLocalNullStatus(fvEmpty, ...)");
    };
    // The old value is cloned rather than changed in place, because a shallow copy of this state
    // may still hold the same FlowValue.
    FlowLocalValue oldFv = (FlowLocalValue )getFrameLocation( localIndex );
    FlowLocalValue newFv = null;
    if (oldFv==null)
      newFv = new FlowLocalValue();
    else 
      newFv = (FlowLocalValue )oldFv.cloneNew();
    newFv.setNullChecked(val);
    setFrameLocation( localIndex, newFv );
    
  }

  public FlowValue getLocalFlowValue(int localIndex, String pushTypeString) {
    FlowValue fv = null;
    fv = getFrameLocation( localIndex );

    // With a null pushTypeString a missing slot yields null; otherwise a placeholder of the pushed
    // type is stored, so later reads and stores see the same value.
    if ((fv == null) && (pushTypeString != null)) {
      Type pushType = JVMStackLocation.stackTypeToJavaType(pushTypeString);
      fv = new FlowLocalValue( new UninitializedExpression(0,pushType ) );
      System.out.println("-- must put unitiliazed expr "+fv+" in localIndex: "+localIndex);
      setFrameLocation( localIndex, fv);
    };

    return fv;
  };

  /**
   * stackTypeString only matters when the slot is empty, as the type of the placeholder created
   * for it.
   */
  public String getLocalType(int localIndex, String stackTypeString) {
    return ( getLocalFlowValue(localIndex, stackTypeString) ).getType();
  };

  public String getStackTypeString(int stackIndex) {
    return ( getFlowStackValue(stackIndex) ).getType();
  };

  public void setLocalType(int localIndex, String type) {
    if (localIndex == fvEmpty) {
      throw new CompilerError("setLocalType (fvEmpty, ...)");
    }
    FlowLocalValue oldFv = (FlowLocalValue )getFrameLocation( localIndex );
    FlowLocalValue newFv = null;
    if (oldFv==null)
      newFv = new FlowLocalValue(type);
    else {
      newFv = (FlowLocalValue )oldFv.cloneNew();
      newFv.setType(type);
      // A two-slot value also owned the next slot, which is cleared to a null entry; makeDeepCopy
      // skips such entries and equalsLocal treats them as unequal.
      if (oldFv.isDoubleSlot())
	setFrameLocation( localIndex + 1, null );
    }
    setFrameLocation( localIndex, newFv );
  };

  public boolean equals(FlowState flowState) {
    // Both parts are computed first so that both mismatch messages can print.
    boolean equalsStack = equalsStack(flowState);
    boolean equalsLocal = equalsLocal(flowState);

    if (equalsStack == false)
      System.out.println("-- FlowState equals: (!equalsStack): ");
    if (equalsLocal == false)
      System.out.println("-- FlowState equals: (!equalsLocal): ");

    return equalsStack && equalsLocal;
  };


  public boolean equalsStack(FlowState flowState) {
    return super.equals( flowState );
  };

  /**
   *  Traverse the frame locations.
   */

  public boolean equalsLocal(FlowState flowState) {
    // The cast requires the other state to be a FlowStateWithFlowValues as well.
    FlowStateWithFlowValues targetState = (FlowStateWithFlowValues )flowState; 

    // Only this state's keys are walked, so a slot present only in the other state does not affect
    // the result.
    for (Integer idx : (Set<Integer>) frameLocations.keySet()) {
      System.out.println("-- equalsLocal idx: "+idx);
      int localIndex = idx.intValue();
      FlowValue thisVal = getFrameLocation( localIndex );
      System.out.println("-- thisVal: "+thisVal);
      FlowValue thatVal = targetState.getFrameLocation( localIndex );
      System.out.println("-- thatVal: "+thatVal);
      // A slot that is null on either side counts as unequal, even when both sides are null.
      if ((thatVal != null) && (thisVal != null))
	if  (  thisVal.equals( thatVal ) )    continue;
      System.out.println("-- states not equal, on vals at idx: "+localIndex+
		     " thisVal: "+thisVal+" thatVal: "+thatVal);
      return false;
    };
    
    return true;
  };


  /**
    Returns true only for an instruction that is both a jump target
    and a flow breaker; that case is reported as unexpected.
    */

  public boolean doesElaborateWalkIsRedundant( Instruction instruction ) {
    if ( instruction.isJumpTarget() &&  
	(instruction.isFlowBreaker(null)  )  ) {
      	System.out.println("-- FlowStateWithFlowValues, doesElaborateWalkIsRedundant() should not be here. "+
		       "instruction: "+instruction);
	System.out.println("-- FlowStateWithFlowValues, doesElaborateWalkIsRedundant() should not be here. "+
		       "instruction isFlowBreaker: "+instruction.isFlowBreaker(null));
        return true;
    };
    
    return false;
  };

  public FlowState computeInFlow(DataFlowWalker walker) {
    // Returns the receiver unchanged, as merge does too, so a join keeps this state's slots and
    // stack.
    return this;
  };

  public FlowState merge(FlowState s) {
    return this;
  };

  public FlowStateWithFlowValues makeShallowCopy() {
    return new FlowStateWithFlowValues(this);
  };

  /**
   * Each non-null value is replaced in the copy's own map by a clone whose Expression is cloned as
   * well; putting on an existing key during the keySet walk is not a structural change to the map.
   */
  public FlowStateWithFlowValues makeDeepCopy() {
    FlowStateWithFlowValues flowState = makeShallowCopy();
    HashMap locations = flowState.getFrameLocations();
    for (Object key : locations.keySet()) {
      FlowValue fv = (FlowValue )locations.get(key);
      // A slot left null by setLocalType has no value to copy; the others get their own FlowValue.
      if (fv == null) continue;
      fv = fv.cloneNew();
      fv.setValue( fv.makeDeepCopyOfValue() );
      locations.put(key, fv);
    };
    return flowState;
  };

  public FlowState replicate() {
    return this.makeShallowCopy();
  };

  public FlowState replicateStopDefinitionPropagation() {
    if (Debug.merge) {
      FlowStateWithFlowValues fs = this.makeDeepCopy();
      return new HeaderFlowStateWithFlowValues( fs );
    };
    
    // Without Debug.merge the new state keeps the stack type string but has no local slots; only
    // the virtual marking of slot 0 is restored.
    FlowStateWithFlowValues flowState = new FlowStateWithFlowValues(getStackTypeString() );
    if (isVirtual == true) {
      flowState.setAsVirtual();
    };
    
    return flowState;
  };

  /**
   * The parameters are used crosswise: to indexes the stack entry being stored and from is the
   * destination local slot.
   */
  public void propagateStoreAttributes(int to, int from, FlowState flowState, Store opOpcode) {
    FlowStackValue fvFrom = flowState.getFlowStackValue( to );
    System.out.println("-- propagateStoreAttributes fvFrom: "+fvFrom);
    // A null push type reads the slot without creating a placeholder; the result is only printed.
    FlowValue fvToExisting = getLocalFlowValue(from,null );
    System.out.println("-- fvToExisting: "+fvToExisting);
    // The new local wraps the same Expression object as the stack entry, so a later markNotNull on
    // either is seen by both.
    setFrameLocation(from, new FlowLocalValue( fvFrom.getValue()) );
  };

  public void propagateLoadAttributes(int to, int from, Load opOpcode) {
    // The instruction's pushed type is the fallback for an empty slot; the stack entry then refers
    // to the slot's Expression.
    FlowValue fvFrom = getLocalFlowValue( from, opOpcode.getPushValue() );
    System.out.println("-- propagateLoadAttributes fvFrom: "+fvFrom);
    FlowStackValue fvTo =getFlowStackValue( to );
    fvTo.setValue(fvFrom.getValue());
  };


  public void propagateNewAttributes(DataFlowWalker walker, int to) {
    return;
  };

  public void propagateAConstNullAttributes(int to) {
    setStackPtrVal(to , fvEmpty);
  };

  public void propagateNullCheckedAttributes(int to, FlowState flowState) {
    System.out.println("-- propagateNullCheckedAttributes: "+flowState);
    if (flowState.localNullChecked(to) == true) {
      System.out.println("-- localNullChecked already");
      return;
    };

    // markNotNull gives the shared Expression a fresh object, so a local loaded into this entry
    // becomes an instance value too.
    FlowStackValue fvStack = flowState.getFlowStackValue( to );
    System.out.println("-- markNotNull: "+fvStack);
    fvStack.markNotNull();
    System.out.println("-- after markNotNull: "+fvStack);
  };
    
  /*************************************************
    NullCheckFlows Operations
    **************************************************/

  public boolean localNullChecked(int at) {
    FlowStackValue fvStack = getFlowStackValue( at );
    // An entry counts as null-checked when its Expression's value is neither null nor FlowValue's
    // null marker.
    return fvStack.isInstanceValue();
  };


  /****************************************************************
   *  Miscellaneous methods.
   ****************************************************************/

  public boolean isVirtual() {
    return isVirtual; 
  };

  public  FlowState setAsVirtual() {
    isVirtual = true;
    // The null-checked flag is set first; setLocalType then clones that stored value, so both
    // settings land on the final one.
    setLocalNullCheckedStatus( 0, true );
    setLocalType( 0, "a" );
    return this;
  };

  public void setLocalAs(Object o, Type t, int at) {
      // The ObjectExpression holds o as its value, so a null o, as setLocalsAs passes, makes the
      // slot read as any value.
      FlowValue fv = new FlowLocalValue( FlowValue.makeInstanceValueExpression( t, o) );
      setFrameLocation( at, fv);
  };


  public void setLocalsAs(Type[] local, int i) {
    for (int x=0; x<local.length; x++) {
      Type t = local[x];
      setLocalAs(null, local[x], i);
      // i advances by each type's width, so a type of width two leaves the slot after it unset.
      i += typeWidth(t);
    };
  };

  public void printAttributes() {
    System.out.print(toString());
  };

  public String toString() {
    String s = toStringDetailed();
    {
      int i=0;
      int n=frameLocations.size();
      // The loop stops once size() present keys are counted and prints "_" for gaps: keys {0, 3}
      // give " 0:… 1:_ 2:_ 3:…".
      for (int nvals=0; nvals<n; i++) {
	Object val = frameLocations.get( new Integer(i));
	// count every present key, including ones mapped to null
	if (frameLocations.containsKey( new Integer(i) ))
	  nvals=nvals+1;
        String c;
	if (val == null)
	  c = "_";
	else
	  c = val.toString();
        s=s+" "+i+":"+c;
      };
    };
	
    // The inherited description goes on an indented second line.
    s=s+"\n        "+super.toString();
    return s;
  };
}
