/*
 * Declares the pair of callbacks a component receives, each carrying the Flutter plugin binding,
 * when it is attached to and detached from an engine.
 */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public interface EngineAttachmentListener {
    void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding);
}
