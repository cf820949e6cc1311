// Stand-in for Flutter's accessibility bridge (io.flutter.view.AccessibilityBridge), with the members the app's
// listeners use. Events and flag updates (high contrast and the others) are recorded.
package io.flutter.view;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActionContext;
import unnamed.AppContextHolder;

public final class AccessibilityBridge {
    public boolean isReleased;
    public ActionContext hoveredObject;
    public AppContextHolder onAccessibilityChangeListener;
    public boolean accessibleNavigation;
    public int flagsSent;
    public final List<int[]> events = new CopyOnWriteArrayList<>();

    public void setAccessibleNavigation(boolean on) {
        if (accessibleNavigation == on) return;
        accessibleNavigation = on;
        sendLatestAccessibilityFlagsToFlutter();
    }

    public void sendAccessibilityEvent(int id, int type) {
        // Records the id and type, where Flutter builds and sends an AccessibilityEvent.
        events.add(new int[]{id, type});
    }

    public void sendLatestAccessibilityFlagsToFlutter() {
        flagsSent++;
    }
}
