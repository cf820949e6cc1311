/*
 * Implements the empty coroutine context as a singleton: lookups find nothing, folding returns the
 * initial value untouched, adding a context yields that context, and removing a key leaves it
 * empty.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * The context with no elements.
 */
public final class EmptyContext implements ContextChain {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final ContextItem get(CoroutineContextKey key) {
        return null;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final ContextChain plus(ContextChain context) {
        return context;
    }

    @Override
    public final ContextChain minusKey(CoroutineContextKey key) {
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
