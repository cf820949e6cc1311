// Stand-in for the Flutter engine's Dart executor, the messenger between the app and Dart. The Dart side
// is played by the start driver (stubs/unnamed/StartDriver.java) and by tests: send() delivers a Dart-side
// call to the handler registered under the channel's name, and every call the app sends to Dart is
// recorded in toDart.
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Messenger implements BinaryMessenger {
    /** One call that the app sent to Dart. */
    public static final class DartCall {
        public final String channel;
        public final String method;
        public final Object arguments;

        DartCall(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** The reply to one Dart-side call, filled in when the handler answers (possibly later, on another thread). */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;
        public volatile boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        @Override
        public String toString() {
            if (!done) return "(no reply)";
            if (notImplemented) return "notImplemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage + (errorDetails != null ? " " + errorDetails : "");
            return "reply " + value;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final List<DartCall> toDart = new CopyOnWriteArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        // Nothing ever answers the result in this stub; the call is only recorded in toDart,
        // whereas the Flutter engine passes Dart's reply to it.
        toDart.add(new DartCall(channel, method, arguments));
    }

    /**
     * Delivers a Dart-side call to the channel's handler, as the engine does; an unknown channel is not implemented,
     * and a RuntimeException that the handler throws is logged and answered as an error with code "error".
     */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        try {
            if (handler == null) reply.notImplemented(); else handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            // The error details are always null in this stub, whereas Flutter's method channel
            // sends the exception's stack trace as the details.
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }
}
