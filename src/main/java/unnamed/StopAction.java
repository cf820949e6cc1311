/*
 * A no-argument callback that closes the Sentry SDK each time it is invoked and returns null.
 */
package unnamed;

import io.sentry.Sentry;

import kotlin.jvm.functions.Function0;

/** Kind 0: the crash-report stop call, which closes Sentry. */
public final class StopAction implements Function0 {
    public final int kind;
    public final CrashReportPlugin plugin;

    public StopAction(int kind, CrashReportPlugin plugin) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final Object invoke() {
        Sentry.close();
        return null;
    }
}
