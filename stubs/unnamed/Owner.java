// Stand-in for Flutter's io.flutter.plugin.platform.PlatformPlugin (Owner in the app's files), as far as the
// system-UI visibility listener uses it: tells Dart on flutter/platform when the system bars show or hide.
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

public final class Owner {
    public final MethodChannel channel;

    public Owner(MethodChannel channel) {
        this.channel = channel;
    }

    public void systemChromeChanged(boolean overlaysAreVisible) {
        channel.invokeMethod("SystemChrome.systemUIChange", Collections.singletonList(overlaysAreVisible));
    }
}
