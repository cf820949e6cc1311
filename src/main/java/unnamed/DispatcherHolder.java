/*
 * Holds one shared default Dispatcher, created when the class loads.
 */
package unnamed;

public final class DispatcherHolder {
    /** The default dispatcher. */
    public static final Dispatcher dispatcher = new Dispatcher();
}
