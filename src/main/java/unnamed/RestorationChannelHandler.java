/*
 * Owns the method channel named "flutter/restoration" and the state a RestorationMethodHandler
 * gets through this object: the saved bytes, a pending reply and two flags. createRestorationReply
 * shapes the map sent back, marking restoration enabled alongside the data.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class RestorationChannelHandler {
    public byte[] restorationData;
    public final MethodChannel channel;
    public MethodChannel.Result pendingResult;
    public final boolean restorationEnabled;
    public boolean restored = false;
    public boolean pendingRestore = false;

    public RestorationChannelHandler(Messenger messenger, boolean restorationEnabled) {
        MethodChannel methodChannel = new MethodChannel(messenger, "flutter/restoration", MethodCodecHolder.INSTANCE);
        RestorationMethodHandler restorationMethodHandler = new RestorationMethodHandler(this);
        this.channel = methodChannel;
        this.restorationEnabled = restorationEnabled;
        // The handler is registered only after channel and restorationEnabled are assigned, so
        // calls it receives see both fields set.
        methodChannel.setMethodCallHandler(restorationMethodHandler);
    }

    public static HashMap createRestorationReply(byte[] data) {
        HashMap reply = new HashMap();
        reply.put("enabled", Boolean.TRUE);
        reply.put("data", data);
        return reply;
    }
}
