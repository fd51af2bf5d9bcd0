/*
 * Models a bytecode instruction that pushes one int constant: the constructor fixes an Opcode with
 * no pops and the given push kind, extract may replace the constant with an inline operand, and
 * eval, mockC and inflate read it to update the flow state and emit C.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;

class PushConstant extends Instruction {

    PushConstant(int opcode,int length,String push,String name,int value,Type t) {
	this.opcode=new Opcode
	    (opcode,
	     name,
	     OpcodeSignature.make(0,push),
	     length,
	     (t==null?"":t.typeString("",true,true)));
	this.value=value;
    }

    int value;
    protected int getValue(){return value;}

    Instruction extract(ByteCode b) {
	super.extract(b);
	// Length 1 keeps the constructor's value; length 2 reads the operand with b.sb1(), length 3
	// with b.sb2(); any other length goes to Utilities.error and keeps the value.
	switch(opcode.getLength()){
	case 1: break;
	case 2: value=b.sb1(); break;
	case 3: value=b.sb2(); break;
	default: Utilities.error("bad PushConstant instruction argument"); break;
	}
	return this;
    }

    FlowState eval(DataFlowWalker w) {
	super.eval(w);
	// ==> indirectly set producer
	out.rememberValueProducer(this,in.height()-this.arity());

	// ==> propagate that the top of stack is a 'static null'.
	out.propagateAConstNullAttributes(in.height()-this.arity());
	return out;
    }

    protected String getConstantValue(){return value+"";}

    public String toString(){
        return super.toString()+" "+this.opcode.getPushValue()+" "+this.value;
    }

    public void mockC(InstructionFlow f) {
	mockC_emitLabel();
	System.out.print
	    ("\n    "+
	     this.out.lvalueTempLocName(this,in.height(),f)+" = "+
	     opcode.getPushTypeConstructor()+
	     "("+value+");");
    }

    /**
     * Emits the constant as a cast named after the opcode's operator, assigned to the temporary
     * for the current stack height.
     */
    public void inflate(CodeGenerator g) {

	g.inflateCast
	    (g.makeName(opcode.getOperatorName()),
	     /* name to return */
	     g.makeName(out.lvalueTempLocName(this,in.height(),g.getFlow())),
	     /* arguments */
	     g.makeArgument(value));
    }

    public static void main(String[]args){
	int b=-1;
	System.out.println(4+"");
    }
}
