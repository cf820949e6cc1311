/*
 * Runs one crash-report method call, chosen by kind, against the plugin's shared state. start
 * stores the call's dsn, environment and release in the plugin's metadata map before Sentry.init.
 * Both kinds then push the plugin's values into the current scope through a fresh
 * SentryConfigurator.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

/**
 * A crash-report call run on the plugin's executor. Kind 0 is start: the metadata Dart sends is
 * kept and Sentry is started. Kind 1 is setInstallId: the id is kept and applied to the scope.
 */
public final class CallAction implements Function0 {
    public final int kind;
    public final CrashReportPlugin plugin;
    public final MethodCall methodCall;

    public CallAction(CrashReportPlugin plugin, MethodCall methodCall, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.methodCall = methodCall;
    }

    @Override
    public final Object invoke() {
        CrashReportPlugin plugin = this.plugin;
        switch (this.kind) {
            case 0:
                // A missing argument is stored as null under its key.
                HashMap metadata = new HashMap();
                metadata.put("dsn", this.methodCall.argument("dsn"));
                metadata.put("environment", this.methodCall.argument("environment"));
                metadata.put("release", this.methodCall.argument("release"));
                plugin.metadata = metadata;
                // Without a DSN, Sentry refuses to start and the call answers its error.
                SentryAndroid.init(plugin.context, new SentryConfigurator(plugin));
                Sentry.configureScope(new SentryConfigurator(plugin));
                return null;
            // Every kind other than 0 takes this branch, not only 1.
            default:
                String id = this.methodCall.argument("id");
                // A missing id is stored as an empty string. The field is static, so all plugin
                // instances share it.
                CrashReportPlugin.installId = id != null ? id : "";
                Sentry.configureScope(new SentryConfigurator(plugin));
                return null;
        }
    }
}
