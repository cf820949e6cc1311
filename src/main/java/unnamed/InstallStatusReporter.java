/*
 * A Runnable that sends one install.status call over the handler's channel. It packs state, code,
 * message, legacy and reason into a map and passes no result callback.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public final class InstallStatusReporter implements Runnable {

    public final InstallSessionHandler plugin;
    public final String state;
    public final int code;
    public final String message;
    public final Integer legacy;
    public final String reason;

    public InstallStatusReporter(InstallSessionHandler plugin, String state, int code, String message, Integer legacy, String reason) {
        this.plugin = plugin;
        this.state = state;
        this.code = code;
        this.message = message;
        this.legacy = legacy;
        this.reason = reason;
    }

    @Override
    public final void run() {
        MethodChannel methodChannel = plugin.channel;
        Pair[] entries = new Pair[5];
        entries[0] = new Pair("state", state);
        // The int code is boxed when the Pair is built. legacy is already an Integer, so the
        // constructor can be given null for it.
        entries[1] = new Pair("code", code);
        entries[2] = new Pair("message", message);
        entries[3] = new Pair("legacy", legacy);
        entries[4] = new Pair("reason", reason);
        methodChannel.invokeMethod("install.status", Maps.mapOf(entries), null);
    }
}
