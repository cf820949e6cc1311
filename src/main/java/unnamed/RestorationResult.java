/*
 * Reply callback for sending restoration data to the framework: on success it stores the sent
 * bytes on the handler, and on error it only logs.
 */
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

public final class RestorationResult implements MethodChannel.Result {
    public final RestorationChannelHandler handler;
    public final byte[] message;

    public RestorationResult(RestorationChannelHandler handler, byte[] message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        // A failure leaves the handler's restorationData unchanged, so the earlier data stays in
        // place.
        Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
    }

    @Override
    public final void notImplemented() {
    }

    @Override
    public final void success(Object result) {
        this.handler.restorationData = this.message;
    }
}
