// Stand-in for Flutter's io.flutter.embedding.engine.plugins.FlutterPlugin: a plugin that the engine's plugin
// registry (unnamed.TextureHost.PluginRegistry) attaches, handing it the binding to the engine.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What a plugin gets of the engine: the application context, the messenger and the texture registry. */
    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;
        private final TextureRegistry textureRegistry;

        /**
         * Flutter's binding also carries the engine, the platform view registry and the assets,
         * while this one holds only these three.
         */
        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger, TextureRegistry textureRegistry) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
            this.textureRegistry = textureRegistry;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }

        public TextureRegistry getTextureRegistry() {
            return textureRegistry;
        }
    }
}
