package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * The context comes first, then the Java arguments: RET f(jtc_context ctx, ...).
 */
class CtxAclintCallingConventions extends CallingConventions {

    CtxAclintCallingConventions(Translator translator) {
	super(translator);
    }

    Identifier[] leadingNames() { return new Identifier[] { contextName }; }
    Type[] leadingTypes() { return new Type[] { RuntimeType.context }; }
}
