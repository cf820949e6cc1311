/*
 * Contract for subscribing and unsubscribing window layout consumers; unregister takes the same
 * Consumer object that was passed to register.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Reports an activity's window layout changes to registered consumers, on the given executor.
 */
public interface LayoutBackend {
    void register(Activity activity, Executor executor, Consumer consumer);

    void unregister(Consumer consumer);
}
