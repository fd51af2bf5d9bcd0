/*
 * Holds shared identifiers for the context parameter and the runtime macros, each looked up once
 * when the class loads, so that instructions build their calls on the same names.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * Fixed names of the runtime and of the translated function that method bodies use.
 */
class RuntimeNames {
    /**
     * The context parameter ctx, also wrapped as an expression for use as a call argument.
     */
    static Identifier contextArgument = Identifier.lookup("ctx");
    static Expression contextArgumentExpression = new IdentifierExpression(0, contextArgument);

    static Identifier checkIsNotNull = JTCRuntime.make("CHECK_IS_NOT_NULL");
    static Identifier assertNotNull = JTCRuntime.make("ASSERT_NOT_NULL");
    static Identifier makeConstDouble = JTCRuntime.make("MAKE_CONST_DOUBLE");
    static Identifier constFloat = JTCRuntime.make("CONST_FLOAT");
    static Identifier makeConstLong = JTCRuntime.make("MAKE_CONST_LONG");
}
