// Stand-in for Flutter's io.flutter.embedding.engine.FlutterJNI, the engine's native interface. There is no
// native engine here; it answers whether the engine renders in software and keeps the refresh rate reported
// to it.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static boolean softwareRendering;
    /** The display refresh rate last reported to the engine. */
    public float refreshRateFPS;

    /**
     * Reads a static field, where Flutter asks the native engine.
     */
    public boolean getIsSoftwareRenderingEnabled() {
        return softwareRendering;
    }

    public void setRefreshRateFPS(float refreshRateFPS) {
        this.refreshRateFPS = refreshRateFPS;
    }
}
