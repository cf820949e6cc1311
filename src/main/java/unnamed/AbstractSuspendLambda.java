/*
 * Gives every instance of this suspend lambda base an arity of 2 and a readable toString. With no
 * completion, the name comes from the first generic interface; otherwise the superclass decides.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class AbstractSuspendLambda extends BaseContinuation implements ArityFunction {

    public final int arity;

    public AbstractSuspendLambda(Continuation continuation) {
        super(continuation);
        arity = 2;
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        if (completion == null) {
            Platform.factory.getClass();
            String name = getClass().getGenericInterfaces()[0].toString();
            // The prefix is 21 characters, so "kotlin.jvm.functions.Function2<...>" becomes
            // "Function2<...>". Other names are returned unchanged.
            return name.startsWith("kotlin.jvm.functions.") ? name.substring(21) : name;
        }
        return super.toString();
    }
}
