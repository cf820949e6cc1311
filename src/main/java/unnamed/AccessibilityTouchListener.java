/*
 * Reacts when the system turns touch exploration on or off, keeping the accessibility bridge and
 * the hosting view in step. It does nothing once the bridge has been released. Both fields are set
 * once at construction and read on each state change.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.view.AccessibilityBridge;

public final class AccessibilityTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final AccessibilityBridge accessibilityBridge;
    public final AccessibilityManager accessibilityManager;

    public AccessibilityTouchListener(AccessibilityBridge accessibilityBridge, AccessibilityManager accessibilityManager) {
        this.accessibilityBridge = accessibilityBridge;
        this.accessibilityManager = accessibilityManager;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // A released bridge is left untouched, so a callback that arrives after teardown changes
        // nothing.
        if (!accessibilityBridge.isReleased) {
            // When touch exploration turns off, the hovered element gets a single event and is
            // then cleared, so a repeated disable sends nothing more.
            if (!enabled) {
                accessibilityBridge.setAccessibleNavigation(false);
                ActionContext actionContext = accessibilityBridge.hoveredObject;
                if (actionContext != null) {
                    accessibilityBridge.sendAccessibilityEvent(actionContext.id, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
                    accessibilityBridge.hoveredObject = null;
                }
            }
            // Without a registered change listener there is no view to update, so only the bridge
            // state above changes.
            AppContextHolder appContextHolder = accessibilityBridge.onAccessibilityChangeListener;
            if (appContextHolder != null) {
                boolean accessibilityEnabled = accessibilityManager.isEnabled();
                FlutterView flutterView = (FlutterView) appContextHolder.view;
                // With software rendering the view must keep drawing, so willNotDraw is forced to
                // false whatever the accessibility state. Otherwise, for example, accessibility on
                // with exploration off still gives false.
                if (!flutterView.engineHost.renderer.flutterJNI.getIsSoftwareRenderingEnabled()) {
                    // Skip drawing only while neither accessibility nor touch exploration is on.
                    flutterView.setWillNotDraw(!accessibilityEnabled && !enabled);
                } else {
                    flutterView.setWillNotDraw(false);
                }
            }
        }
    }
}
