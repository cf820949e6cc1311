// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsAccessibilityDelegate (SurfaceRenderer in the
// app's files): what the accessibility bridge asks of the platform views.
package unnamed;

import io.flutter.view.AccessibilityBridge;

public interface SurfaceRenderer {
    void attachToView(AccessibilityBridge view);

    boolean isOverlayShown(int id);

    void onSurfaceRelease(int id);

    void detachFromView();
}
