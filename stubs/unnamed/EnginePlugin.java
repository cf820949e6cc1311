// Stand-in for Flutter's FlutterPlugin under the name the app's files use for it (the type of the plugins
// in the engine's plugin registry, unnamed.TextureHost.PluginRegistry).
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public interface EnginePlugin extends FlutterPlugin {
}
