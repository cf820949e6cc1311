/*
 * Mutable settings for a plugin host: context, label, engine handle and plugin list, enabled by
 * default with debug off.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class PluginConfig {
    public final Context context;
    public boolean debug;
    public boolean enabled;
    public ChannelHandle engine;
    public String label;
    public List plugins;

    public PluginConfig(HostContext context) {
        this.context = context;
        this.enabled = true;
        this.debug = false;
    }
}
