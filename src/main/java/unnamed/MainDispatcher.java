/*
 * Main-thread dispatcher that eagerly builds its immediate twin on the same Handler. That twin's
 * inner is itself, so constructing one dispatcher creates at most two objects.
 */
package unnamed;

import android.os.Handler;

/**
 * The dispatcher of the main thread's handler; inner is its immediate variant (itself when this
 * is the immediate one).
 */
public final class MainDispatcher extends Dispatcher {
    public final Handler handler;
    public final boolean immediate;
    public final MainDispatcher inner;

    public MainDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
        this.inner = immediate ? this : new MainDispatcher(handler, true);
    }
}
