/*
 * A pseudo-instruction that closes a protected range opened by a TryBlockBegin. insert places it
 * before the instruction at the range's end, or one step earlier when the preceding instruction is
 * a jump target for it. It takes its pc and stack state from its predecessor. Nested end markers
 * are ordered so that inner ranges close first. inflate emits a void call named after the marker's
 * mnemonic, passing the end pc and the range's begin pc.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

class TryBlockEnd
extends TryFlow {

  TryBlockEnd(Instruction attribute) {

    super("TryBlockEnd");
    this.setEnd(locateAttached(attribute));
    // Starts unreached; setPrev marks it reached once it follows a reached instruction that falls
    // through.
    this.isReached(false);
  }

  private Instruction end;
    public void setEnd(Instruction end)	{ this.end = end;	}
    public Instruction getEnd()		{ return this.end;	}

  private TryBlockBegin begin;
    public void setBegin(TryBlockBegin begin) 	{ this.begin = begin;	}
    public TryBlockBegin getBegin()		{ return this.begin;	}

  public void setPrev(Instruction prev) {

    super.setPrev(prev);

    Instruction prevInstr = this.getPrev();

    if (prevInstr.isReached() && prevInstr.hasImplicitFlow())
      this.isReached(true);
  }

  public void insert() {

    Instruction instr = this.getEnd();		/* insert before this */
    Instruction before = instr.getPrev();

    if (before.isJumpTargetFor(instr))
      instr = before;

    instr.getPrev().setNextAsInsert(this);

    this.setPC(this.getPrev().getPC());

    // The marker does not change the operand stack, so its state on exit equals its state on
    // entry, which is its predecessor's state on exit.
    this.in = this.getPrev().out;
    this.out = this.in;
  }

  public void setNextAsInsert(Instruction instr) {

    if (instr instanceof TryBlockEnd)
      this.setNextAsInsert((TryBlockEnd) instr);
    else
      super.setNextAsInsert(instr);
  }

  public void setNextAsInsert(TryBlockEnd tryEnd) {

    // If the other range encloses this one, its end is linked after this one; otherwise placement
    // moves further back.
    if (this.isEnclosedBy(tryEnd))
      super.setNextAsInsert(tryEnd);
    else
      this.getPrev().setNextAsInsert(tryEnd);
  }

  protected boolean isEnclosedBy(TryBlockEnd tryBlockEnd) {

    // The other range encloses this one when it begins at an earlier pc: a range beginning at 10
    // encloses one beginning at 20.
    return tryBlockEnd.getBegin().getBegin().getPC()
        < this.getBegin().getBegin().getPC();
  }

  public void inflate(CodeGenerator cg) {

    Expression args[] = new Expression[2];

    args[0] = Syntax.make(this.getEnd().getPC());
    args[1] = Syntax.make(this.getBegin().getBegin().getPC());

    cg.inflateVoidCallStatement(Identifier.lookup(JavaName.toCPP(this.opcode.getMnemonicName())), args);
  }

  public String toString() {

    return super.toString() + " beg: " + this.getBegin();
  }
}
