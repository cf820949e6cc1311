// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine, named TextureHost in the app's
// files): the messenger to Dart, the plugin registry (with the media_kit video plugin registered, as the app's
// generated plugin registrant does) and the texture registry. BaseFlutterActivity creates it.
package unnamed;

import android.content.Context;

import com.alexmercerind.media_kit_video.MediaKitVideoPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;

public final class TextureHost {
    /** The engine's plugins by class, each attached to the engine when added. */
    public static final class PluginRegistry {
        public final HashMap<Class<?>, EnginePlugin> plugins = new HashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;

        PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        public void add(EnginePlugin plugin) {
            // A second plugin of the same class replaces the first and is attached as well in this
            // stub, whereas Flutter's engine ignores it with a warning.
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding);
        }
    }

    public final Messenger messenger = new Messenger();
    public final TextureRegistry textureRegistry = new FlutterRenderer();
    /** The renderer (the same object as textureRegistry), with the engine's native interface. */
    public final FlutterRenderer renderer = (FlutterRenderer) textureRegistry;
    public final PluginRegistry pluginRegistry;
    /** The window size and density last reported to Flutter as its viewport metrics. */
    public int width;
    public int height;
    public float density;

    public TextureHost(Context context) {
        pluginRegistry = new PluginRegistry(
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger, textureRegistry));
        pluginRegistry.add(new MediaKitVideoPlugin());
    }

    public void reportWindowSize(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }
}
