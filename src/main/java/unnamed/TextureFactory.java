package unnamed;

/**
 * Texture factory handed to the engine loader through the injector config.
 */
public final class TextureFactory {
}
