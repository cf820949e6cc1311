/*
 * Adapts callbacks to Kotlin's Function1 and picks the work by kind. Kind 1 treats owner as a
 * PlatformChannelHandler and sets or clears the keep-screen-on flag on its activity's window.
 * Every other kind formats an AudioDeviceInfo argument as its type number, a colon and its product
 * name.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import kotlin.jvm.functions.Function1;

/**
 * One-argument functions of the voice and platform handlers, told apart by kind.
 */
public final class DeviceFormatter implements Function1 {
    public final int kind;
    public final Object owner;

    public DeviceFormatter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Any kind but 1 reaches the default branch, which never reads owner.
        switch (this.kind) {
            case 1:
                // kind 1: keeps the activity's screen on (true) or lets it turn off (false)
                android.view.Window window = ((PlatformChannelHandler) this.owner).activity.getWindow();
                if (((Boolean) obj).booleanValue()) {
                    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                return kotlin.Unit.INSTANCE;
            default:
                // kind 3: an audio input device for the log line, e.g. "3:USB mic"
                AudioDeviceInfo device = (AudioDeviceInfo) obj;
                return device.getType() + ":" + device.getProductName();
        }
    }
}
