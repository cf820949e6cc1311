/*
 * Two static helpers: one forwards a suppressed exception to Throwable.addSuppressed, and the
 * other adds a context element to a context chain.
 */
package unnamed;

public final class RuntimeSupport {
    public static void addSuppressed(Throwable exception, Throwable suppressed) {
        exception.addSuppressed(suppressed);
    }

    /**
     * The element added to the context: every element of the context is folded into it, an
     * element under the same key being replaced.
     */
    public static ContextChain plus(ContextItem element, ContextChain context) {
        // EmptyContext.INSTANCE is compared by identity, so adding to the empty chain returns the
        // element itself and skips the fold.
        if (context == EmptyContext.INSTANCE) {
            return element;
        }
        // The fold starts from element and passes each of the context's elements through a
        // CombineFunction of kind 1.
        return (ContextChain) context.fold(element, new CombineFunction(1));
    }
}
