/*
 * A pseudo-instruction that marks where a protected bytecode range begins, holding the range's
 * first instruction, its paired end marker, and the exception-table entries that guard it. insert
 * splices the marker into the instruction chain in front of the range. The overloaded
 * setNextAsInsert walks backwards so that an enclosing range's marker comes before an inner one,
 * while markers whose ranges end at the same place are merged into one. At code generation,
 * inflate emits the guarded body and hands it to the CodeGenerator as one try block.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

class TryBlockBegin
extends TryFlow {

  TryBlockBegin(ExceptionTableInfo xti, Instruction attribute) {

    super("TryBlockBegin");
    this.setBegin(locateAttached(attribute));
    // The key combines handler pc and catch type, for example "42:7", so the same handler entry
    // appears only once, even after merging.
    this.getCatchList().put("" + xti.getHandlerPc() + ":" + xti.getCatchType(), xti);
  }

  /**
   * After the marker has inflated the whole body, inflation resumes at the instruction after the
   * paired end marker.
   */
  public Instruction getNextToInflate() 	{ return this.getEnd().getNext(); }

  private Instruction begin = null;
    public void setBegin(Instruction begin) 	{ this.begin = begin;	      	}
    public Instruction getBegin() 		{ return this.begin;	    	}

  private Hashtable/* of ExceptionTableInfo */catchList = null;
    public void setCatchList(Hashtable xtiList)	{ this.catchList = xtiList;	     	}
    /**
     * Created lazily as an empty table; clear resets it to null.
     */
    public Hashtable getCatchList() 		{ if (this.catchList == null) this.catchList = this.computeCatchList();
						  return this.catchList;				}

    protected Hashtable computeCatchList()   	{ return new Hashtable(); 	    	}
  
  private TryBlockEnd end = null;
    public void setEnd(TryBlockEnd end) 	{ this.end = end; 		    	}
    public TryBlockEnd getEnd()			{ return this.end; 			}

  /**
   * The pc is copied from the range's first instruction, and placement starts from the instruction
   * before it, so that instruction must exist.
   */
  public void insert() {

    this.setPC(this.getBegin().getPC());
    this.getBegin().getPrev().setNextAsInsert(this);
  }

  public void setNextAsInsert(Instruction instr) {

    if (instr instanceof TryBlockBegin)
      this.setNextAsInsert((TryBlockBegin) instr);
    else
    if (instr instanceof TryBlockEnd)
      this.getPrev().setNextAsInsert(instr);
    else
      super.setNextAsInsert(instr);
  }

  public void setNextAsInsert(TryBlockBegin tryBegin) {

    // An enclosing begin moves further back, an identical span is merged into this marker, and an
    // inner begin is linked after this one.
    if (this.isEnclosedBy(tryBegin))
      this.getPrev().setNextAsInsert(tryBegin);
    else
    if (this.sameSpanAs(tryBegin))
      this.acquire(tryBegin);
    else
      super.setNextAsInsert(tryBegin);
  }

  protected boolean isEnclosedBy(TryBlockBegin tryBegin)	{

    // Compares the pcs at which the two ranges end: if this range ends at 30 and the other at 50,
    // this one is enclosed.
    return tryBegin.getEnd().getEnd().getPC() > this.getEnd().getEnd().getPC();
  }

  protected boolean sameSpanAs(TryBlockBegin tryBegin)		{

    return tryBegin.getEnd().getEnd().getPC() == this.getEnd().getEnd().getPC();
  }

  protected void acquire(TryBlockBegin tryBegin)		{

    // Takes over the other marker's handlers and detaches that marker from the chain.
    this.getCatchList().putAll(tryBegin.getCatchList());
    tryBegin.clear("acquired");
  }

  /**
   * The reason is prefixed to the opcode mnemonic so a detached marker is recognisable, and its
   * links are cleared.
   */
  protected void clear(String reason)				{

    String opcodeName = this.opcode.getMnemonicName();
    this.opcode.setMnemonicName(reason + opcodeName);
    this.setCatchList(null);
    this.setBegin(null);

    this.setPrev(null);
    this.setNext(null);
  }

  public void inflate(CodeGenerator cg) {

    TryBlockFlowCodeGenerator tbcg = new TryBlockFlowCodeGenerator(cg, this);
    Instruction blockInstr = this.getNext();
    TryBlockEnd tryEnd = this.getEnd();

    while (blockInstr != null && blockInstr != tryEnd) {
      // Only reached instructions generate code, and getNextToInflate lets a nested try marker
      // skip over the body it has already emitted.
      if (blockInstr.isReached()) blockInstr.inflateCCode(tbcg);
      blockInstr = blockInstr.getNextToInflate();
    }

    LocalCVariables vars = cg.getFlow().getTemps();

    // Registers the 'a' temporary with index 0 and flags that a catch frame must be remembered
    // before the try block is handed to the generator.
    vars.collectTemp(Utilities.temp('a', 0), 'a', 0);
    vars.needRememberCatchFrame(true);

    cg.inflateTryBlock(tbcg.getCode().toArray(), this);
  }

  public String toString() {

    return super.toString() + " limit: " + this.getEnd().getEnd().getPC();
  }
}
