package oracle.aurora.ncomp.jvmc;

/**
 * invokedynamic: the flow follows its call site's type, but it has no translation; the code
 * generator reports it.
 */
class InvokeDynamic extends InvokeStatic
{
    InvokeDynamic () {
	super(opc_invokedynamic, 5, 0, "invokedynamic");
    }

    Instruction extract (ByteCode container) {
	super.extract(container);
	container.ub2();	// two zero bytes
	return this;
    }

    public void inflate (CodeGenerator generator) {
	generator.inflateUnsupported(this);
    }
}
