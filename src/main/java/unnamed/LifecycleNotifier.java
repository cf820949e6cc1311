/*
 * Holds the channel to Dart and a mutable first-resume flag; it sends nothing itself, leaving
 * calls and flag updates to its users.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/**
 * Tells Dart about activity lifecycle changes on its channel. resumedOnce is set after the first
 * resume.
 */
public final class LifecycleNotifier {
    public final MethodChannel channel;
    public boolean resumedOnce;

    public LifecycleNotifier(MethodChannel channel) {
        this.channel = channel;
    }
}
