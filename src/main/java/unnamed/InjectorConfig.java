/*
 * Mutable settings holder with public fields and no logic; each field stays false or null until
 * set.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The engine loader's settings in the injector: logging, strict mode, the texture factory and the
 * background executor.
 */
public final class InjectorConfig {
    public boolean debugLogs;
    public boolean strict;
    public TextureFactory textureFactory;
    public ExecutorService executor;
}
