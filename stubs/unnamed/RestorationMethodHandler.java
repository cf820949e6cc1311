// Stand-in for the handler of Flutter's restoration channel (io.flutter.embedding.engine.systemchannels.
// RestorationChannel's method handler, RestorationMethodHandler in the app's files): "put" stores the
// framework's restoration data; "get" answers with the engine's data once it has been given, or holds the
// reply until then.
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class RestorationMethodHandler implements MethodChannel.MethodCallHandler {
    public final RestorationChannelHandler handler;

    public RestorationMethodHandler(RestorationChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        RestorationChannelHandler h = this.handler;
        switch (call.method) {
            case "put":
                h.restorationData = (byte[]) call.arguments;
                result.success(null);
                return;
            case "get":
                h.pendingRestore = true;
                if (h.restored || !h.restorationEnabled) {
                    result.success(RestorationChannelHandler.createRestorationReply(h.restorationData));
                } else {
                    h.pendingResult = result;
                }
                return;
            default:
                result.notImplemented();
        }
    }
}
