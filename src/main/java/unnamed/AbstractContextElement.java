/*
 * Implements a context element that is a single keyed entry. get and minusKey compare the
 * requested key with this element's own, so a lookup yields this element or null and a removal
 * yields the empty context or this element. plus delegates the merge to MediaUtils.plusContext.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements ContextItem {
    public final CoroutineContextKey key;

    public AbstractContextElement(CoroutineContextKey key) {
        this.key = key;
    }

    @Override
    public ContextChain minusKey(CoroutineContextKey key) {
        return Intrinsics.areEqual(getKey(), key) ? EmptyContext.INSTANCE : this;
    }

    @Override
    public final ContextChain plus(ContextChain context) {
        return MediaUtils.plusContext(this, context);
    }

    @Override
    public final CoroutineContextKey getKey() {
        return this.key;
    }

    @Override
    public ContextItem get(CoroutineContextKey key) {
        if (Intrinsics.areEqual(getKey(), key)) {
            return this;
        }
        return null;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // Folding over one element applies the operation exactly once, to the initial value and
        // this element.
        return operation.invoke(initial, this);
    }
}
