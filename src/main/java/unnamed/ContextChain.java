/*
 * Defines the operations every context shares: lookup by key, a fold over its elements, merging,
 * and removal by key.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A context: a set of elements, at most one per key.
 */
public interface ContextChain {
    ContextItem get(CoroutineContextKey key);

    Object fold(Object initial, Function2 operation);

    ContextChain plus(ContextChain context);

    ContextChain minusKey(CoroutineContextKey key);
}
