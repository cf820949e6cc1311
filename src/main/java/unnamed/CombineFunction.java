package unnamed;

import kotlin.jvm.functions.Function2;

public final class CombineFunction implements Function2 {
    public final int kind;

    public CombineFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object left, Object right) {
        // Kind 0 folds items into a comma-separated string. Any other kind folds an item into a
        // context chain.
        switch (this.kind) {
            case 0:
                String acc = (String) left;
                ContextItem element = (ContextItem) right;
                // An empty accumulator gets no leading separator: "" and A give "A", then "A, B".
                if (acc.length() == 0) {
                    return element.toString();
                }
                return acc + ", " + element;
            default:
                ContextChain context = (ContextChain) left;
                ContextItem item = (ContextItem) right;
                // Any item with the same key is removed first, so the new item replaces it instead
                // of being duplicated.
                ContextChain minusKey = context.minusKey(item.getKey());
                EmptyContext emptyContext = EmptyContext.INSTANCE;
                if (minusKey == emptyContext) {
                    return item;
                }
                // If an element is found under this key, it is always moved into the outer
                // CombinedContext's first argument, ahead of the new item.
                AccessibilityAction accessibilityAction = AccessibilityAction.KEY;
                KeyedContextItem keyedContextItem = (KeyedContextItem) minusKey.get(accessibilityAction);
                if (keyedContextItem == null) {
                    return new CombinedContext(item, minusKey);
                }
                ContextChain remaining = minusKey.minusKey(accessibilityAction);
                if (remaining == emptyContext) {
                    return new CombinedContext(keyedContextItem, item);
                }
                return new CombinedContext(keyedContextItem, new CombinedContext(item, remaining));
        }
    }
}
