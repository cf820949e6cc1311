/*
 * Renderer that keeps the Flutter JNI handle, surface, texture and platform-view tables, pending
 * frames and overlays. Its methods store or clear the accessibility bridge and report that no
 * overlay is shown for any id. Releasing a surface calls PlatformSupport.ensureSupported, but only
 * when the id has a texture entry.
 */
package unnamed;

import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceControl;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import java.util.ArrayList;
import java.util.HashSet;

public final class FlutterSurfaceRenderer implements SurfaceRenderer {
    public RendererHost producer;
    public SurfaceSink surfaceSink;
    public RenderSurface renderSurface;
    public FlutterJNI flutterJNI = null;
    public Surface surface = null;
    public AppContextHolder frameBuffer;
    public SurfaceControl surfaceControl = null;
    public final HashSet listeners = new HashSet();
    public final AppContextHolder pendingFrames = new AppContextHolder(16, this);
    public final ViewHolder viewHolder = new ViewHolder();
    public final SparseArray textureEntries = new SparseArray();
    public final SparseArray platformViews = new SparseArray();
    public final ArrayList overlays = new ArrayList();
    public final ArrayList pendingSurfaces = new ArrayList();

    public FlutterSurfaceRenderer() {
        // lazily creates the shared instance
        if (SlotHolder.shared == null) {
            // This is a static holder, so later instances reuse the one created here.
            SlotHolder.shared = new SlotHolder(8);
        }
    }

    @Override // unnamed.SurfaceRenderer
    public final void attachToView(AccessibilityBridge view) {
        this.viewHolder.view = view;
    }

    @Override // unnamed.SurfaceRenderer
    public final boolean isOverlayShown(int id) {
        // Returns false for every id.
        return false;
    }

    @Override // unnamed.SurfaceRenderer
    public final void onSurfaceRelease(int id) {
        // Ids with no texture entry return at once and never reach the platform check.
        if (this.textureEntries.get(id) == null) {
            return;
        }
        PlatformSupport.ensureSupported();
    }

    @Override // unnamed.SurfaceRenderer
    public final void detachFromView() {
        this.viewHolder.view = null;
    }
}
