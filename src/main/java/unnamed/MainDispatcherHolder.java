/*
 * Creates the main dispatcher once, when the class loads, from whatever ServiceRegistry holds at
 * that moment.
 */
package unnamed;

public final class MainDispatcherHolder {
    /** Made by the first registered provider; null when none is registered. */
    public static final MainDispatcher dispatcher = ServiceRegistry.services.isEmpty() ? null : ((ServiceProvider) ServiceRegistry.services.get(0)).createDispatcher();
}
