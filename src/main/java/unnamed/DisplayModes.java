package unnamed;

/**
 * Process-wide display and injector state.
 */
public final class DisplayModes {
    /** Set once the custom FlutterInjector has been tried in this process. */
    public static boolean initialized;
}
