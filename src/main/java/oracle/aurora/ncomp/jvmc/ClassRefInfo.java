package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The classes method bodies refer to (new, anewarray, checkcast, instanceof, ldc ...). The macro
 * of a class is an expression for the class: JTC_CLASS(ctx, index).
 */
class ClassRefInfo extends ReferenceInfo {

    ClassRefInfo() {
    }

    int count() { return count; }

    void add(ClassRefInfo r) {
	addAll(r);
    }

    /** Records a reference to the class at cpIndex of the flow's constant pool; returns its macro. */
    Identifier add(InstructionFlow flow, int cpIndex) {
	Translator t = flow.getTranslator();
	String name = flow.getBinaryConstantPool().getString(cpIndex).replace('/', '.');
	count++;
	Identifier macro = t.getNameMapper().referenceMacro("class", Identifier.lookup(name), null, null);
	if (isDefined(macro)) return macro;
	Vector args = new Vector();
	args.addElement(id(CallingConventions.contextName.toString()));
	args.addElement(Syntax.make(t.getConstantIndex(name, cpIndex)));
	return define(macro, t.makePoundDefineConstant(name, macro, call(JTCRuntime.make("CLASS"), args)));
    }
}
