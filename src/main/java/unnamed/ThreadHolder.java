/*
 * A ThreadSource whose getThread always returns the Thread passed to its constructor.
 */
package unnamed;

public final class ThreadHolder extends ThreadSource {
    public final Thread thread;

    public ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return thread;
    }
}
