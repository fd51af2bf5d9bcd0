package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * For code that keeps the host's stack: the context, then the caller's frame, then the Java
 * arguments: RET f(jtc_context ctx, jtc_frame frame, ...).
 */
class CtxFrameAclintCallingConventions extends CallingConventions {

    static final Identifier frameName = Identifier.lookup("frame");

    CtxFrameAclintCallingConventions(Translator translator) {
	super(translator);
    }

    Identifier[] leadingNames() { return new Identifier[] { contextName, frameName }; }
    Type[] leadingTypes() { return new Type[] { RuntimeType.context, RuntimeType.frame }; }
}
