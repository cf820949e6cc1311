// Stand-in for Flutter's io.flutter.plugin.common.MethodCodec. Calls pass between the app and the
// Dart-side driver as Java objects, so a codec is only carried by the channel.
package io.flutter.plugin.common;

/**
 * Lacks Flutter's encode and decode methods.
 */
public interface MethodCodec {
}
