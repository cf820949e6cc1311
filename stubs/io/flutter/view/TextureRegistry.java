// Stand-in for Flutter's io.flutter.view.TextureRegistry: the engine's registry of textures that Dart
// draws. The engine's renderer (io.flutter.embedding.engine.renderer.FlutterRenderer) implements it.
package io.flutter.view;

public interface TextureRegistry {
    SurfaceProducer createSurfaceProducer();

    /** A surface that a producer (a video decoder) draws into and the engine shows as a texture. */
    interface SurfaceProducer {
        /**
         * Flutter's producer also has getSurface, setSize and release.
         */
        long id();
    }
}
