/*
 * Holds a constant mode fixed at zero and, on class load, refers to dispatcher holders depending
 * on a system property.
 */
package unnamed;

public abstract class DelayConfig {
    public static final int MODE;

    // reads the main-delay property and loads the matching dispatchers
    static {
        MODE = 0;
        String propertyString = null;
        try {
            // A SecurityException leaves the string null, which takes the same branch as an unset
            // property.
            propertyString = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            // property not readable, treated as unset
        }
        // Only a value that Boolean.parseBoolean reads as true takes the else branch; null,
        // "false" or any other text refers to FallbackDispatcher instead.
        if (propertyString != null ? !Boolean.parseBoolean(propertyString) : true) {
            FallbackDispatcher fallbackDispatcher = FallbackDispatcher.INSTANCE;
        } else {
            Dispatcher dispatcher = DispatcherHolder.dispatcher;
            MainDispatcher mainDispatcher = MainDispatcherHolder.dispatcher;
            MainDispatcher inner = mainDispatcher.inner;
            if (mainDispatcher == null) {
                FallbackDispatcher fallbackDispatcher = FallbackDispatcher.INSTANCE;
            }
        }
    }
}
