/*
 * Provides the single shared FallbackDispatcher instance; it adds nothing to Dispatcher.
 */
package unnamed;

/**
 * The dispatcher used for delays when the main dispatcher is not chosen for them.
 */
public final class FallbackDispatcher extends Dispatcher {
    public static final FallbackDispatcher INSTANCE = new FallbackDispatcher();
}
