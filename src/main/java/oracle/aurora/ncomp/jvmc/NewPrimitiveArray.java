package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Stack effect: pops the element count and pushes the new array, typed from the element-type byte
 * read in extract.
 */
class NewPrimitiveArray extends Instruction {

    NewPrimitiveArray() {
	// The stack effect is computed in 'evalPopAndPush()'.
	opcode=new Opcode(opc_newarray,"newarray",OpcodeSignature.make(1,"a"),2);
    }

    FlowState eval(DataFlowWalker w) {
	super.eval(w);
	// The new array value is the only push, so new attributes start at the input height minus the
	// popped count.
	out.propagateNewAttributes(null,in.height()-this.arity());
	return out;
    }

    protected void evalPopAndPush(DataFlowWalker w) {
	out.pop(opcode.getPop());

	Type aType=this.aType;
	System.out.println("-- NewPrimitiveArray evalPopAndPush type: "+aType);
	out.push(FlowValue.makeInstanceValue(aType));
    }

    int eTypeCode;
    /**
     * Maps the newarray element-type operand (4 to 11) to its primitive type; any other code is
     * reported and yields null.
     */
    public static Type arrayElementTypeCodeToType(int n,Instruction inst){
	switch(n){
	case 4: return Type.tBoolean; // T_BOOLEAN 4
	case 5: return Type.tChar; // T_CHAR 5
	case 6: return Type.tFloat; // T_FLOAT 6
	case 7: return Type.tDouble; // T_DOUBLE 7
	case 8: return Type.tByte; // T_BYTE 8
	case 9: return Type.tShort; // T_SHORT 9
	case 10: return Type.tInt; // T_INT 10
	case 11: return Type.tLong; // T_LONG 11
	default:
	    Utilities.error("bad element type code "+n+" ins: "+inst);
	    return null;
	}
    }

    Type aType; // derived from 'eTypeCode'

    Instruction extract(ByteCode b) {
	super.extract(b);
	eTypeCode=b.ub1();
	// The array type is fixed here, so evalPopAndPush only works on an extracted instruction.
	aType=Type.tArray(arrayElementTypeCodeToType(eTypeCode,this));
	return this;
    }

    protected void mockC_primary(InstructionFlow f) {
	// NOTE: atype is a code ranging from 4 to 11 and
	// indicates the element type of the new primitive array.
	System.out.print
	    ((opcode.getPop()>0?", ":"")+eTypeCode);
    }

    protected void addOperands(CodeGenerator g,ExpressionStack operandStack) {
	operandStack.push(Syntax.make(eTypeCode));
    }
}
