package oracle.aurora.ncomp.jvmc;

/**
 * A walker of an instruction flow: run(to, from) follows the branch from the instruction from to
 * the instruction to.
 */
interface InstructionFlowWalker {
    Instruction run(Instruction to, Instruction from);
}
