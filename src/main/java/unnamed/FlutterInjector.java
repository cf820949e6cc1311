/*
 * Plain holder for a process-wide injector: the static instance and initialized flag, plus the
 * config, JNI factory and executor fields each instance carries.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The injector the Flutter engine reads once at start. initialized is set when the engine has read
 * instance; after that it may no longer be replaced.
 */
public final class FlutterInjector {
    public static FlutterInjector instance;
    public static boolean initialized;
    public InjectorConfig config;
    public FlutterJniFactory flutterJniFactory;
    public ExecutorService executor;
}
