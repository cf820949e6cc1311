// Stand-in for Flutter's io.flutter.view.VsyncWaiter (RefreshTarget in the app's files): the frame interval it
// paces vsync with, and the engine interface it reports the display's refresh rate to.
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class RefreshTarget {
    public long frameIntervalNanos = -1L;
    public final FlutterJNI renderer;

    public RefreshTarget(FlutterJNI renderer) {
        this.renderer = renderer;
    }
}
