/*
 * Holds either an application context or a kind-tagged view reference. Each constructor fills only
 * its own fields and leaves the others at null or zero.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context for the platform handler.
 */
public final class AppContextHolder {
    public Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }

    /** Kind 16: held by a FlutterSurfaceRenderer (view is the renderer); the accessibility bridge's holder has the Flutter view (a FlutterView) in view. */
    public int kind;
    public Object view;

    public AppContextHolder(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }
}
