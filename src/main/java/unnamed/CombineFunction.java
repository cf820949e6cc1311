/*
 * Two fold steps selected by kind: kind 0 builds comma-separated text from context items, and any
 * other kind adds an item to a context chain.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CombineFunction implements Function2 {
    public final int kind;

    public CombineFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object left, Object right) {
        switch (this.kind) {
            case 0:
                String acc = (String) left;
                ContextItem element = (ContextItem) right;
                // The first element gets no leading separator, so folding A and then B into an
                // empty string yields "A, B".
                if (acc.length() == 0) {
                    return element.toString();
                }
                return acc + ", " + element;
            default:
                ContextChain context = (ContextChain) left;
                ContextItem item = (ContextItem) right;
                // Removing the item's own key first means an item with the same key replaces the
                // earlier one instead of appearing twice.
                ContextChain removed = context.minusKey(item.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                if (removed == emptyContext) {
                    return item;
                }
                AccessibilityAction interceptorKey = AccessibilityAction.KEY;
                // The entry under AccessibilityAction.KEY is pulled out and re-wrapped outermost,
                // so it stays at the front of the chain whatever is added.
                KeyedContextItem interceptor = (KeyedContextItem) removed.get(interceptorKey);
                if (interceptor == null) {
                    return new CombinedContext(item, removed);
                }
                ContextChain remaining = removed.minusKey(interceptorKey);
                if (remaining == emptyContext) {
                    return new CombinedContext(interceptor, item);
                }
                return new CombinedContext(interceptor, new CombinedContext(item, remaining));
        }
    }
}
