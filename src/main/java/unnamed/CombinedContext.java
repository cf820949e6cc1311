/*
 * Stores a context as a left-leaning chain, where each node holds one element plus the rest of the
 * context to its left. Lookup walks leftwards node by node, and fold visits elements from the
 * leftmost onward. minusKey rebuilds only the nodes to the right of the removed element and shares
 * the rest.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A context of more than one element: the elements of left, then element.
 */
public final class CombinedContext implements ContextChain {
    public final ContextItem element;
    public final ContextChain left;

    public CombinedContext(ContextItem element, ContextChain left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public final ContextItem get(CoroutineContextKey key) {
        CombinedContext current = this;
        while (true) {
            // Checks the rightmost element first; with at most one element per key, the order
            // affects only speed.
            ContextItem found = current.element.get(key);
            if (found != null) {
                return found;
            }
            // The chain ends in a non-combined context, whose get gives the final answer, or null
            // when the key is absent.
            if (!(current.left instanceof CombinedContext)) {
                return current.left.get(key);
            }
            current = (CombinedContext) current.left;
        }
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        // Recursion reaches the leftmost element first, so a chain of A then B folds as
        // operation(operation(initial, A), B).
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final ContextChain plus(ContextChain context) {
        if (context == EmptyContext.INSTANCE) {
            return this;
        }
        // Folds the other context's elements onto this chain one at a time.
        return (ContextChain) context.fold(this, new CombineFunction(1));
    }

    @Override
    public final ContextChain minusKey(CoroutineContextKey key) {
        if (this.element.get(key) != null) {
            // Removing this node's element leaves left unchanged and shared.
            return this.left;
        }
        ContextChain newLeft = this.left.minusKey(key);
        // The same instance means the key was absent further left, so no new node is built.
        if (newLeft == this.left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // A single remaining element needs no combined node.
            return this.element;
        }
        return new CombinedContext(this.element, newLeft);
    }

    @Override
    public final String toString() {
        return "[" + fold("", new CombineFunction(0)) + "]";
    }
}
