package unnamed;

import android.view.accessibility.AccessibilityManager;

public final class AccessibilityTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final io.flutter.view.b view;
    public final AccessibilityManager accessibilityManager;

    public AccessibilityTouchListener(io.flutter.view.b view, AccessibilityManager accessibilityManager) {
        this.view = view;
        this.accessibilityManager = accessibilityManager;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        io.flutter.view.b view = this.view;
        if (!view.t) {
            // When touch exploration turns off, the element held in o gets a single event and is
            // then cleared, so a repeated disable sends nothing more.
            if (!enabled) {
                view.j(false);
                ActionContext actionContext = view.o;
                if (actionContext != null) {
                    view.g(actionContext.id, 256);
                    view.o = null;
                }
            }
            AppContextHolder appContextHolder = view.r;
            if (appContextHolder != null) {
                boolean accessibilityEnabled = accessibilityManager.isEnabled();
                oa renderSurface = (oa) appContextHolder.view;
                // Under software rendering the surface always keeps drawing, whatever the
                // accessibility state.
                if (!renderSurface.engineHost.engine.nativeBridge.getIsSoftwareRenderingEnabled()) {
                    // Skip drawing only while neither accessibility nor touch exploration is on.
                    renderSurface.setWillNotDraw(!accessibilityEnabled && !enabled);
                } else {
                    renderSurface.setWillNotDraw(false);
                }
            }
        }
    }
}
