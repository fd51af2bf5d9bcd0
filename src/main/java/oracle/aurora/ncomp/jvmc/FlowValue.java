/*
 * Describes one JVM stack or local location as a short stack type string plus an Expression whose
 * own value encodes nullness: null means any value, the shared nullValue object means known null,
 * and any other object means a known instance. Constructors derive the type string from a Java
 * type, creating an ObjectExpression with a null value when none is given. Equality compares type
 * strings, then expressions by type and value identity. merge turns mismatched types into "?".
 * cloneNew shares the Expression, while makeDeepCopy clones it too.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

/**
  Stack type and abstract value information for one
  JVM stack or frame location.
  */

public class FlowValue implements Cloneable, JVMTypeDomainConstants, FlowValueConstants {

  /**
   * At most two characters when set through setType(String); isDoubleSlot reads a length of two as
   * a two-slot value.
   */
  private String type;
  Expression value;

  public void    setValue(Expression v) { 
    this.value = v; 
  };

  public         Expression   getValue() {  
    return this.value ; 
  };
	
  /**
   * Compared only by identity, so no other object can stand for a known null.
   */
  static Object nullValue = new Object();
	
  public static final boolean isNullValue(Expression e) {
    return e.getValue() == nullValue; 
  };

  public boolean isNullValue() {
    return isNullValue(this.getValue());
  }

  public static final boolean isAnyValue(Expression e) {
    return e.getValue() == null; 
  };

  public boolean isAnyValue() { 
    return isAnyValue(this.getValue()); 
  }

  public static boolean isInstanceValue(Expression e) {
    Object val = e.getValue();
    return  !( val == null ||
	       val == nullValue ) ;
  }

  public boolean isInstanceValue() { 
    return isInstanceValue(this.getValue()); 
  }

  public void markNotNull() {
    // This changes the Expression in place, so every FlowValue sharing it moves to the instance
    // state; it throws when value is null.
    this.getValue().setValue( new Object() );
  }

  private static int instanceCounter=0;
  private int instanceId = instanceCounter++;

  public FlowValue() {
    this(".");
  }

  public FlowValue(String argTypeDescriptor ) {
    this(JVMStackLocation.stackTypeToJavaType(argTypeDescriptor) );
  }

  public FlowValue(Expression e) {
    this.value=e;
    setType(e.getType());
  }

  public FlowValue(Type t) {
    setType( t );
  };

  public FlowValue(FlowValue fv) {
    // A source without an Expression passes on only its type string and leaves value null;
    // otherwise the Expression is shared and the type string derived again.
    if (fv.value == null)
      setType( fv.type );
    else {
      this.value = fv.value;
      setType( this.value.getType( ) );
    };
  };

  public static FlowStackValue makeInstanceValue(Type t ) {
    return makeInstanceValue( t, new Object() );
  };

  public static FlowStackValue makeInstanceValue(Type t, Object o) {
    return new FlowStackValue( makeInstanceValueExpression( t, o ) );
  };

  public static Expression makeInstanceValueExpression(Type t, Object o) {
    return new ObjectExpression(0, t, o);
  };

  public static Expression computeValueUnion(Expression e1, Expression e2) {
    // Cases: the same expression, both null, or both instance return e1, as does e1 being any;
    // mixed cases such as null with instance give a new any expression. The two types must be the
    // same Type object, or CompilerError is thrown.
    if (e1==e2) return e1;
    Type t1 = e1.getType();
    Type t2 = e2.getType();
    Type t = valueTypeUnionWith(t1,t2);

    if ((FlowValue.isNullValue(e1)) && (FlowValue.isNullValue(e2)))
      return e1;

    if ((FlowValue.isInstanceValue(e1)) && (FlowValue.isInstanceValue(e2)))
      return e1;

    if (FlowValue.isAnyValue(e1)) return e1;

    return FlowValue.makeInstanceValueExpression( t, null );
  };

  public FlowValue unionWith( FlowValue fv ) {
    return null;
  };

  private static Type valueTypeUnionWith( Type t1, Type t2 ) {
    if (t1 != t2) 
      throw new CompilerError("\nError: valueTypeUnionWith: can not find union. t1="+t1+", t2="+t2);
    else return t1;
  };

  public boolean equals(FlowValue fv) {
    boolean equalsType = equalsType( fv );
    boolean equalsValue = equalsValue( fv );

    if (equalsType == false)
      System.out.println("-- equals: equalsType = false. this: "+this+" fv: "+fv);
    if (equalsValue == false)
      System.out.println("-- equals: equalsValue = false. this: "+this+" fv: "+fv);

    // The non-short-circuit & keeps both tests, and so both messages, running.
    return equalsType & equalsValue;
  };

  public boolean equalsType(FlowValue vt) {
    // A null argument matches only the type ".".
    if (vt==null)
      return getType().equals( "." );
    else
      return getType().equals( vt.getType() );
  };

  public static  boolean equalValues(Expression e1, Expression e2 ) {
    // Both tests are by reference, so two instance values made from separate new Object() calls
    // are unequal.
    return e1.getType()  == e2.getType() &&
      e1.getValue() == e2.getValue() ;
  }

  public boolean equalsValue(FlowValue fv) {
    if (fv==null)
      return getType().equals( "." );

    Expression e1 = this.value;
    Expression e2 = fv.value;
    if (e1==null && e2==null)
      return true;
    else
      if (e1==null || e2==null)
	return false;
      else
	return equalValues(e1, e2);
  };

  /**
    If a type mismatch occurs
    then create a FlowValue
    of type "?"
    */

  public FlowValue merge(FlowValue vt) {
    boolean equalsType = equalsType( vt );
    if (equalsType==false)
      return new FlowValue("?");
    else 
      return this;
  };


  /**
    are we a Long or Double
    */
	
  public boolean isDoubleSlot() {
    return (getType().length() >= 2);
  };

  /*************************************************
   Miscellaneous methods.
   **************************************************/



  /**
    clone the FlowValue, so that setting the type on
    the clone does not set the type on the original
    */

  public FlowValue cloneNew() {
    FlowValue clone = null;

    try {
      // Object.clone is shallow, so the clone shares the Expression; only the fields themselves
      // can be reassigned independently.
      clone = (FlowValue)clone(); 
    } catch (CloneNotSupportedException e) {
      Utilities.error("can not clone"+this);
    }
    return clone;
  };

  public FlowValue makeShallowCopy() {
    return new FlowValue( this );
  }

  public Expression makeDeepCopyOfValue( ) {
    System.out.println("-- makeDeepCopyOfValue: "+value);
    // Throws NullPointerException when value is null.
    return (Expression)value.clone();
  }

  public FlowValue makeDeepCopy() {
    return new FlowValue( (Expression)value.clone() );    
  }


  public String getType() {
    return type; 
  }

  public void   setType(String s) {
    if (s.length()>2)
      throw new CompilerError("\nError: new FlowValue(type) where type.length()>2");
    type=s;
  }

  public void   setType(Type t) {
    // The expression is created first so that its type can be set on the next line.
    if (value == null)
      this.value = makeInstanceValueExpression( t, null );
    this.value.setType( t );
    type = JVMStackLocation.javaTypeToStackTypeString( t );
  }

  public boolean getNullChecked() {
    return false;
  }


  // For an object type with a value: "O" if the value is constant,
  // "A" otherwise; in all other cases the stack type itself.
  public  String getTypeMnenonicString() {
    if ( (type.equals("a")) &&
	 (value != null)
	  ) 
      return ( this.value.isConstant() ? "O" : "A");
    else
      return type;
  }

  public String toString() {
    return "{FV "+
      instanceId + " "  +
      "t:" + type+" "+
      "v:" + value +
      "}";
  };
}
