/*
 * Creates threads whose name prefix is chosen by kind, each name ending in a per-factory counter.
 * Kinds 1, 2 and any other value mark the thread as a daemon. Kind 0 keeps the daemon status the
 * new thread inherits from its creator.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Read and then incremented while each name is built, so the first thread gets suffix 0.
     */
    public int threadCount;
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final synchronized Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                Thread thread = new Thread(runnable);
                thread.setName("flutter-worker-" + this.threadCount++);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(runnable, "SentryHostnameCache-" + this.threadCount++);
                thread.setDaemon(true);
                return thread;
            }
            case 2: {
                // Same name as the threads made by Sentry in io.sentry.SentryExecutorService but here a plain
                // Thread.
                Thread thread = new Thread(runnable, "SentryExecutorServiceThreadFactory-" + this.threadCount++);
                thread.setDaemon(true);
                return thread;
            }
            // Reached by every kind other than 0, 1 and 2.
            default: {
                Thread thread = new Thread(runnable, "SentryAsyncConnection-" + this.threadCount++);
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
