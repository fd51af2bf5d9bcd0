package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.CDoubleExpression;

class PushConstantDouble extends PushConstant {

    PushConstantDouble(int opcode,String name,int value) {
	super(opcode,1,"xd",name,value,EoType.eoDouble);
    }

    // The constant is passed both as a C double and as its
    // high and low 32-bit words.
    public void inflate(CodeGenerator g){
	long l;
	// The int value widens to double exactly.
	double d=getValue();
	CDoubleExpression c=new CDoubleExpression(0,d);
	l=Double.doubleToLongBits(d);
	// High word of the IEEE bits. For 1.0 the bits are 0x3FF0000000000000: high 0x3FF00000, low 0.
	Expression e1=Syntax.make((int)(l>>>32));
	Expression e2=Syntax.make((int)(l&0xffffffffL));
	Expression[]a={c,e1,e2};
	g.inflateInstruction
	    (/* name to return */    out.lvalueTempLocName(this,in.height(),g.getFlow()),
	     /* expression */       RuntimeNames.makeConstDouble,
	     /* arguments */        a
	     );
    }


    public static void main(String[]args){
	double od=0;
	System.out.println(od+"");
    }

}
