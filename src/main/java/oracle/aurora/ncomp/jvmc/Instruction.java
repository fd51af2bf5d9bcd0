/*
 * Models one bytecode instruction as a node in a doubly linked list, built by reading a ByteCode
 * stream through InstructionFactory and extract, which records each node's PC. A DataFlowWalker
 * then runs abstractEvaluate on each node: eval derives the in state, copies it to out, checks for
 * stack underflow and applies the opcode's push, while walkIsRedundant and the union logic decide
 * whether a node must be evaluated again. After evaluation, the in and out states feed two
 * outputs: mockC prints a C-like statement and inflate hands operand expressions to a
 * CodeGenerator. Both read in and out, so they need eval to have run first. prependLabel and
 * getLabel insert JumpTarget nodes in front of an instruction to give jumps a label.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Base instruction with default behaviour; hooks such as isJumpTarget, isFlowBreaker, structurize,
 * requiredOperands and addOperands return neutral values here and are what differ between
 * instruction kinds.
 */
class Instruction implements Cloneable, OpcodeConstants, FlowValueConstants {

    /**
     * Carries the numeric value, mnemonic, pop/push signature and byte length; arity, the result
     * destination and the emitted operator name are all read from it.
     */
    Opcode opcode;

    Instruction() {
    }

    /**
     * Shorthand for a one-byte instruction that pops one value, e.g. Instruction(v, push, name)
     * builds an Opcode with length 1 and pop 1.
     */
    Instruction(int value, String push, String name) {
        this(value, 1, 1, push, name);
    }

    Instruction(int value, int length, int pop, String push, String name) {
        opcode = new Opcode(value, name, OpcodeSignature.make(pop, push), length);
    }

    int getOpcodeNumber() {
        return opcode.value;
    }

    String getPushValue() {
        return opcode.getPushValue();
    }

    /**
     * List links; null at the ends of the list.
     */
    private Instruction next = null;

    public void setNext(Instruction ins) {
        next = ins;
    }

    public Instruction getNext() {
        return next;
    }

    private Instruction prev = null;

    public void setPrev(Instruction ins) {
        prev = ins;
    }

    public Instruction getPrev() {
        return prev;
    }

    public Instruction getNextToInflate() {
        return getNext();
    }

    /**
     * Splices ins between this node and its current successor. ins takes over the old next before
     * this.next is overwritten. A successor must exist, because getNext().setPrev is called
     * unconditionally.
     */
    public void setNextAsInsert(Instruction ins) {
        ins.setNext(getNext());
        getNext().setPrev(ins);
        ins.setPrev(this);
        setNext(ins);
    }

    /**
     * Joins the neighbours to each other around this node; this node's own prev and next fields
     * are left as they were.
     */
    public void detach() {
        Instruction p = getPrev(), n = getNext();
        if (p != null) {
            p.setNext(n);
        }
        if (n != null) {
            n.setPrev(p);
        }
    }

    /**
     * Needs both neighbours, so a node at either end of the list counts as not attached.
     */
    public boolean isAttached() {
        Instruction p = getPrev(), n = getNext();
        return p != null && n != null;
    }

    /**
     * PC is the offset of the opcode byte, set by extract. in and out are the flow states before
     * and after this instruction and stay null until eval runs.
     */
    private int PC = 0;
    FlowState in;
    FlowState out;

    public void setPC(int pc) {
        PC = pc;
    }

    public int getPC() {
        return PC;
    }

    public boolean NullPointerCheck() {
        return false;
    }

    public boolean isJumpTarget() {
        return false;
    }

    boolean structurize(DataFlowWalker walker) {
        return false;
    }

    /**
     * Holds only for a label node whose PC equals the given instruction's PC.
     */
    public boolean isJumpTargetFor(Instruction ins) {
        return isJumpTarget() && getPC() == ins.getPC();
    }

    /**
     * Set by eval; walkIsRedundant treats an unreached node as always needing a walk.
     */
    private boolean isReached = false;

    public boolean isReached() {
        return isReached;
    }

    public void isReached(boolean b) {
        isReached = b;
    }

    /**
     * The factory chooses the node class from the current opcode, then extract consumes its bytes
     * from bc and supplies the returned node.
     */
    static Instruction readNextInstruction(ByteCode bc, Instruction prev) {
        Instruction ins = InstructionFactory.make(bc.getCurrentOpcode(), prev);
        return ins.extract(bc);
    }

    /**
     * Shallow copy through Object.clone; the class implements Cloneable, so the catch branch does
     * not occur for it.
     */
    Instruction cloneNew() {
        Instruction result = null;
        try {
            result = (Instruction) clone();
        } catch (CloneNotSupportedException c) {
            Utilities.error("can not clone");
        }
        return result;
    }

    /**
     * Records the PC before advancing, so PC is the opcode byte's own offset; the base form
     * consumes just that one byte.
     */
    Instruction extract(ByteCode bc) {
        PC = bc.getPc();
        bc.advance(1);
        return this;
    }

    void walk(InstructionFlowWalker walker) {
    }

    /**
     * eval must finish before evalPropagateValuesOut, because the latter inspects the out state
     * that eval builds.
     */
    public FlowState abstractEvaluate(DataFlowWalker walker) {
        eval(walker);
        return evalPropagateValuesOut(walker);
    }

    /**
     * Marks the node reached, derives in and out, rejects underflow, then applies the opcode's
     * stack effect and returns out.
     */
    FlowState eval(DataFlowWalker walker) {

        if(Debug.instruction) {
            System.out.println("-- eval: " + this);
        }

        isReached(true);

        evalPropagateValuesIn(walker);

        // fail when the opcode pops more values than the stack holds
        if (opcode.getPop() > out.getStackSize()) {
            // out is still a plain copy of in at this point, so this compares against the incoming
            // stack. For example, an opcode popping 2 with a stack size of 1 fails here, after the
            // whole flow is printed.
            walker.getFlow().print();
            throw new VerifyError("stack underflow: pc=" + PC + " stack="
                    + in.getStackTypeString()
                    + " opcode=" + opcode.getMnemonicName());
        }

        // Hands the whole opcode to out.push; the underflow check above ensures out holds at least
        // as many values as the opcode pops.
        evalPopAndPush(walker);

        return out;
    }

    Type getEvalPushType(DataFlowWalker walker) {
        return getEvalPushTypeFromOpcode(walker);
    }

    /**
     * Returns null when the opcode pushes nothing; otherwise converts the push descriptor to a
     * Java type.
     */
    protected final Type getEvalPushTypeFromOpcode(DataFlowWalker walker) {
        Type t = null;
        String push_str = opcode.getPushValue();
        if (push_str != null)
            t = JVMStackLocation.stackTypeToJavaType(push_str);

        return t;
    }

    /**
     * Looks up constant-pool entry k; when it resolves to a class declaration, that class's type
     * is the pushed type, otherwise the opcode's own push type is used.
     */
    protected final Type getEvalPushTypeFromCPoolClassRef(
            DataFlowWalker walker, int k) {

        Object ref_type = Utilities.getConstant(walker.getFlow(),
                k);
        
        if (ref_type != null && ref_type instanceof ClassDeclaration)
            return ((ClassDeclaration) ref_type).getType();
        
        return getEvalPushTypeFromOpcode(walker);
    }

    /**
     * slot is the stack position of the deepest operand, e.g. height 5 with arity 2 gives slot 3.
     * A check is needed when that slot is not yet known to be null-checked, and out keeps the
     * null-checked attributes of in for that slot.
     */
    protected boolean evalPropagateValuesIn_NullCheckMixin(DataFlowWalker walker) {
        int slot = in.height() - arity();
        
        boolean needCheck = ! in.localNullChecked(slot);
        
        if (Debug.instruction) {
            System.out.println("-- needCheck: " + needCheck + " for null befire " + this);
        }

        out.propagateNullCheckedAttributes(slot, in);

        return needCheck;        
    }
    
    /**
     * On the first evaluation, in is the walker's current state; on later ones, the existing in
     * (possibly replaced by setAsPendingReEvalWalkState) is passed through computeInFlow. A flow
     * breaker gets a copy that stops definition propagation. out is a separate copy, so pushes
     * made on out do not alter in.
     */
    protected void evalPropagateValuesIn(DataFlowWalker walker) {

        in = (in == null) ? walker.getJavaState() : in.computeInFlow(walker);

        if (isFlowBreaker(walker)) {
            if (Debug.instruction) {
                System.out.println("{ FLOW BREAKER: " + this + "}\n");
            }
            in = in.replicateStopDefinitionPropagation();
        }
        out = in.replicate();
    }

    /**
     * Examine the effect of execution on the out state and return the
     * state to be propagated. Default is identity.
     */

    protected FlowState evalPropagateValuesOut(DataFlowWalker walker) {
        return out;
    }

    protected boolean isFlowBreaker(DataFlowWalker walker) {
        return false;
    }

    protected void evalPopAndPush(DataFlowWalker walker) {
        out.push(opcode);
    }

    /**
     * Returns false for a node not yet reached or without an in state, so the walker evaluates it.
     * A reached node counts as redundant unless Debug.merge is on and its in state asks for the
     * elaborate comparison.
     */
    public boolean walkIsRedundant(DataFlowWalker walker) {
        if (isReached() && in != null) {
            if (Debug.merge
                    && in.doesElaborateWalkIsRedundant(this)) {
                System.out
                        .println("-- doing elaborate walkIsRedundant in:" + in);
                return elaborateWalkIsRedundant(walker);
            }
            return true;
        }
        return false;
    }

    protected boolean elaborateWalkIsRedundant(DataFlowWalker walker) {
        return resetStateWhenWalkIsNotRedundant(walker);
    }

    /**
     * Compares "in" with the walker's current state. The walk is redundant
     * when "in" equals or includes that state. Otherwise "in" is replaced by
     * the union of both states, or by the walker's state when no union
     * exists, and the instruction has to be evaluated again.
     */

    private boolean resetStateWhenWalkIsNotRedundant(
            DataFlowWalker walker) {

        if (Debug.test1) {
            Stack s = in.getPrevJsrReturnStack();

            Stack flowis = walker.getInstructionStack();

            System.out.println("\n-- in(state):" + in + " size:" + s.size());
            System.out.println("\n-- flow(state):" + walker.getJavaState()
                    + " size:" + flowis.size());

        }

        FlowState current = walker.getJavaState();

        if (in.equals(current)) {
            if (Debug.instruction) {
                Debug.instructionEqualCountReport("walkIsRedundant", this,
                        walker);
            }
            return true;
        }

        FlowState result = in.unionWith(current);

        if (result != null) {
            // Identity comparison: unionWith returning in itself means in already covers the
            // walker's state.
            if (result == in) {
                if (Debug.instruction) {

                    System.out
                            .println("-- walkIsRedundant: old state includes the new one."
                                    + " old: "
                                    + in
                                    + " new: "
                                    + current);
                }
                return true;
            } else {
                if (Debug.instruction) {
                    System.out.println("\n-- walkIsRedundant not. ins: " + this);
                    System.out.println("-- does not include walker's state: "
                            + current);
                    System.out.println("\n-- need re-evaluate. ");
                    Debug.instructionNotEqualCountReport("walkIsRedundant",
                            this, walker);

                    new Exception("not a superset state").printStackTrace(System.out);
                }
                // need to reevaluate
                setAsPendingReEvalWalkState(result);
                return false;
            }
        } else {
            if (Debug.instruction) {
                System.out.println("\n-- walkIsRedundant not. ins: " + this);
                System.out.println("-- differs from walker's state: " + current);

                System.out.println("\n-- need re-evaluate. ");
                Debug.instructionNotEqualCountReport("walkIsRedundant", this,
                        walker);

                new Exception("not equal").printStackTrace(System.out);
            }

            // need to reevaluate
            setAsPendingReEvalWalkState(current);
            return false;
        }
    }

    /**
     * Only in changes; isReached stays true, so the next eval derives its state from this replaced
     * in via computeInFlow.
     */
    private void setAsPendingReEvalWalkState(FlowState state) {
        in = state;
    }

    boolean hasImplicitFlow() {
        return true;
    }

    /**
     * Lays out a fixed-width row: reached marker, PC padded to 3, a 5-wide label column such as
     * "L7:" for jump targets, the in state, then the mnemonic. Verbose mode pads states to the
     * maximum stack and frame heights, and long mode adds a second row showing out.
     */
    public String toString() {
        if (Debug.instructionverbose) {
            return "  "
                    + (isReached ? "r " : "  ")
                    + Utilities.padLeft("" + PC, 3, ' ')
                    + " "
                    + (isJumpTarget() ? Utilities.padRight("L" + PC + ":", 5,
                            ' ') : "     ")
                    + " "
                    + (in == null ? "" : in.toString(FlowState
                            .getMaxStackHeight(), FlowState.getMaxFrameHeight()))
                    + " "
                    + opcode.getMnemonicName()
                    + (Debug.instructionlong ? ("\n   "
                            + Utilities.padLeft("", 3, ' ') + " "
                            + (isJumpTarget() ? Utilities.padRight("  ", 5, ' ')
                                    : "     ") + " "
                            + (out == null ? "" : out.toString(FlowState
                                    .getMaxStackHeight(), FlowState.getMaxFrameHeight()))
                            + " " + opcode.getMnemonicName()) : "");
        } else {
            return "  "
                    + (isReached ? "r " : "  ")
                    + Utilities.padLeft("" + PC, 3, ' ')
                    + " "
                    + (isJumpTarget() ? Utilities.padRight("L" + PC + ":", 5,
                            ' ') : "     ")
                    + " "
                    + (in == null ? Utilities.padRight("", FlowState
                            .getMaxStackHeight(), '.') : in.toString())
                    + " " + opcode.getMnemonicName();
        }
    }
    /*
     * ********************* MockC Methods *******************
     */

    public void mockC(InstructionFlow dep) {
        // The destination is out's temporary at pos - arity, where the result lands once the
        // operands are popped; e.g. height 4 with arity 2 names slot 2. No destination is printed
        // when the opcode pushes nothing.
        mockC_emitLabel();
        int pos = in.height(); 
        boolean needRdest = opcode.getPush() > 0;
        int arity = arity();
        System.out
.print("\n    " + (needRdest ? (out
                .lvalueTempLocName(this, pos - arity, dep) + " = ")
: "")
                + opcode.getMnemonicName().toUpperCase() + "(");

        mockC_args(arity, dep);
        mockC_primary(dep);
        System.out.print(");");

    }

    protected void mockC_emitLabel() {
        if (isJumpTarget())
            System.out.print("\n  L" + PC + ":");
    }

    protected String makeLabelName() {
        if (isJumpTarget())
            return "L" + String.valueOf(PC);
        return null;
    }

    protected int arity() {
        return opcode.getPop();
    }

    /**
     * Indexes from the end of the stack type string and advances by each value's length, so a
     * multi-slot value yields one argument. E.g. with length 5 and arity 3, i=0 reads index 2; if
     * that value has length 2, i becomes 2 and reads index 4, giving two arguments.
     */
    protected void mockC_args(int arity, InstructionFlow dep) {

        String stack_desc = in.getStackTypeString();

        for (int i = 0; i < arity;) {
            int locindex = stack_desc.length() - arity
                    + i;
            int k = in.valueLength(locindex);
            System.out.print((i == 0 ? "" : ", ")
                    + in.tempLocName(this, locindex, dep));

            i += k;
        }
    }

    protected void mockC_primary(InstructionFlow dep) {

    }

    /*
     * ********************* inflate Methods *******************
     */

    public void inflateCCode(CodeGenerator cg) {
        inflate(cg);
    }

    public void inflate(CodeGenerator cg) {
        inflate(this, cg);
    }

    /**
     * Emits a statement assigning OPERATOR(args) to the lvalue, or with a null lvalue when the
     * opcode pushes nothing.
     */
    protected static void inflate(Instruction i, CodeGenerator cg) {

        Expression args[] = i.inflateArguments(cg);

        cg.inflateInstruction(i.lvalueName(cg), i.operatorName(cg), args);
    }

    /**
     * Operands are pushed in a fixed order: required leading operands first, then the stack
     * temporaries, then any extra operands.
     */
    protected Expression[] inflateArguments(CodeGenerator cg) {

        int arity = arity();
        ExpressionStack es = requiredOperands(cg, arity);

        collectTemps(arity, cg, es);

        addOperands(cg, es);

        return es.toArray();
    }

    /**
     * Builds the full argument list but passes only its first element to the null-check macro.
     */
    protected void inflateNullCheckPreamble(CodeGenerator cg) {
        Expression args[] = inflateArguments(cg);
        cg.inflateVoidCallStatement(nullCheckPreambleMacro(),
                new Expression[] { args[0] });
    }

    /**
     * Selects the runtime macro for the null check: a checking one when
     * NullPointerCheck() holds, an assertion otherwise.
     */
    protected Identifier nullCheckPreambleMacro() {
        return NullPointerCheck() ? RuntimeNames.checkIsNotNull
                : RuntimeNames.assertNotNull;
    }

    protected ExpressionStack requiredOperands(CodeGenerator cg, int arity) {
        return requiredOperandsEmpty(arity);
    }

    protected static ExpressionStack requiredOperandsEmpty(int arity) {
        return new ExpressionStack(arity);
    }

    /**
     * Same capacity as the empty variant, but the context argument is already pushed as the first
     * operand.
     */
    protected static ExpressionStack requiredOperandsContextArg(int arity) {
        ExpressionStack es = new ExpressionStack(arity);
        es.push(RuntimeNames.contextArgumentExpression);
        return es;
    }

    protected String lvalueName(CodeGenerator cg) {
        return lvalueName(this, cg);
    }

    /**
     * Same destination rule as mockC: out's temporary at in.height() - arity, or null when nothing
     * is pushed.
     */
    protected static String lvalueName(Instruction i, CodeGenerator cg) {
        boolean needRdest = i.opcode.getPush() > 0;
        int pos = i.in.height();

        return needRdest ? i.out.lvalueTempLocName(i, pos - i.arity(),
                cg.getFlow()) : null;
    }

    protected Identifier operatorName(CodeGenerator cg) {
        return operatorName(this, cg);
    }

    protected static Identifier operatorName(Instruction i, CodeGenerator cg) {
        return JTCRuntime.make(i.opcode.getMnemonicName().toUpperCase());
    }

    protected void addOperands(CodeGenerator cg, ExpressionStack es) {

    }

    protected static void addLvalueToOperands(Instruction i, CodeGenerator cg,
            ExpressionStack es) {
        es.push(cg.makeArgument(lvalueName(i, cg)));
    }

    /**
     * Same traversal as mockC_args, but it pushes argument expressions built from the temporaries'
     * names; in must have been set by eval.
     */
    protected void collectTemps(int arity, CodeGenerator cg, ExpressionStack es) {

        if (in == null) {
            System.out.println("-- collectTemps in= null: " + this);
        }

        String key = in.getStackTypeString();

        for (int i = 0; i < arity;) {
            int locindex = key.length() - arity + i;
            int k = in.valueLength(locindex);
            es.push(cg.makeArgument(in.tempLocName(this, locindex, cg
                    .getFlow())));

            i += k;
        }
    }

    /* make canonical form */
    public Instruction prependLabel(Instruction target) {
        Instruction ins = getPrev();
        JumpTarget jt = (target == null || getPC() >= target.getPC()) ? new JumpTarget(
                getPC())
                : new BackwardJumpTarget(getPC());

        if (target != null) {
            jt.getFromTable().put(target, target);
        }

        ins.setNext(jt);
        jt.setPrev(ins);

        jt.setNext(this);
        setPrev(jt);

        return jt;
    }

    /**
     * Reuses a label already directly in front with the same PC, so repeated calls do not stack
     * labels; on reuse the target is not added to that label's from-table.
     */
    public Instruction getLabel(Instruction target) {
        Instruction hd = getPrev();
        return hd.isJumpTarget() && hd.getPC() == getPC() ? hd : prependLabel(target);
    }

    public Instruction getLabel() {
        return getLabel(null);
    }

    // the instructions that may raise an exception
    public boolean canCauseException() {
        // Every opcode not listed, including float and double division, reports false.
        switch (getOpcodeNumber()) {
        case opc_iaload:
        case opc_laload:
        case opc_faload:
        case opc_daload:
        case opc_aaload:
        case opc_baload:
        case opc_caload:
        case opc_saload:
        case opc_iastore:
        case opc_lastore:
        case opc_fastore:
        case opc_dastore:
        case opc_aastore:
        case opc_bastore:
        case opc_castore:
        case opc_sastore:
        case opc_idiv:
        case opc_ldiv:
        case opc_irem:
        case opc_lrem:
        case opc_ireturn:
        case opc_lreturn:
        case opc_freturn:
        case opc_dreturn:
        case opc_areturn:
        case opc_getstatic:
        case opc_putstatic:
        case opc_getfield:
        case opc_putfield:
        case opc_invokevirtual:
        case opc_invokespecial:
        case opc_invokestatic:
        case opc_invokeinterface:
        case opc_new:
        case opc_newarray:
        case opc_anewarray:
        case opc_arraylength:
        case opc_athrow:
        case opc_checkcast:
        case opc_instanceof:
        case opc_monitorenter:
        case opc_monitorexit:
        case opc_multianewarray:
            return true;
        default:
            return false;
        }
    }

}
