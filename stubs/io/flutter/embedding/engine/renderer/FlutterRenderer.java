// Stand-in for the Flutter engine's renderer (io.flutter.embedding.engine.renderer.FlutterRenderer), as the
// texture registry. Its static flag debugForceSurfaceProducerGlTextures makes surface producers SurfaceTextures
// (which apply the decoder's crop) instead of the default ImageReader producers.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

public final class FlutterRenderer implements TextureRegistry {
    public static boolean debugForceSurfaceProducerGlTextures;
    public final FlutterJNI flutterJNI = new FlutterJNI();

    private final AtomicLong nextId = new AtomicLong();

    @Override
    public SurfaceProducer createSurfaceProducer() {
        long id = nextId.getAndIncrement();
        // Chooses by the flag alone and registers nothing with an engine, unlike Flutter, which
        // also registers each new texture natively.
        return debugForceSurfaceProducerGlTextures ? new SurfaceTextureSurfaceProducer(id) : new ImageReaderSurfaceProducer(id);
    }

    /** A producer backed by a SurfaceTexture, which the engine samples with the decoder's transform. */
    static final class SurfaceTextureSurfaceProducer implements SurfaceProducer {
        private final long id;
        private final SurfaceTexture texture;

        SurfaceTextureSurfaceProducer(long id) {
            this.id = id;
            this.texture = new SurfaceTexture((int) id);
        }

        @Override
        public long id() {
            return id;
        }
    }

    /** The engine's default producer, whose images come through an ImageReader once the size is known. */
    static final class ImageReaderSurfaceProducer implements SurfaceProducer {
        private final long id;

        ImageReaderSurfaceProducer(long id) {
            this.id = id;
        }

        @Override
        public long id() {
            return id;
        }
    }
}
