/*
 * Each call creates a new MainDispatcher over a new Handler on the main looper, so callers never
 * share a dispatcher instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The provider of the main dispatcher that ServiceRegistry lists.
 */
public final class ServiceProvider {
    public final MainDispatcher createDispatcher() {
        return new MainDispatcher(new Handler(Looper.getMainLooper()), false);
    }
}
