/*
 * Abstract, so each event loop reports its own thread.
 */
package unnamed;

/**
 * Gives the thread that an event loop runs on.
 */
public abstract class ThreadSource {
    public abstract Thread getThread();
}
