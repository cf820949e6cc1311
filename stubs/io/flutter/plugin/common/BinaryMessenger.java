// Stand-in for the Flutter engine's messenger interface (io.flutter.plugin.common.BinaryMessenger).
// The engine is not available here; see stubs/unnamed/Messenger.java for the implementation that routes calls.
package io.flutter.plugin.common;

/**
 * Flutter's messenger instead moves byte buffers through send and setMessageHandler.
 */
public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler of Dart-side calls on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call from the app to the Dart side. */
    void invokeDart(String channel, String method, Object arguments, MethodChannel.Result result);
}
