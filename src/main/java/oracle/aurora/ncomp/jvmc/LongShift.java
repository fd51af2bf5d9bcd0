package oracle.aurora.ncomp.jvmc;

/**
 * The long shifts, whose distance is masked to six bits.
 */
class LongShift extends Shift
{
    LongShift(int op, String nm, InstructionTargetForm itf)
    {
	super(op, 3, "xl", nm, true, itf);
    }

    protected int getMask()
    {
	return 63;
    }
}
