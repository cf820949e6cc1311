// Stand-in for Flutter's accessibility bridge (io.flutter.view.AccessibilityBridge, named b in the app's build),
// with the members the app's listeners use: t released, o the hovered element, r the accessibility-change
// listener, j(on) accessible navigation, g(id, type) sends an accessibility event, k() sends the current
// accessibility flags (high contrast and the others) to Flutter. Events and flag updates are recorded.
package io.flutter.view;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActionContext;
import unnamed.AppContextHolder;

public final class b {
    public boolean t;
    public ActionContext o;
    public AppContextHolder r;
    public boolean accessibleNavigation;
    public int flagsSent;
    public final List<int[]> events = new CopyOnWriteArrayList<>();

    public void j(boolean on) {
        if (accessibleNavigation == on) return;
        accessibleNavigation = on;
        k();
    }

    public void g(int id, int type) {
        events.add(new int[]{id, type});
    }

    public void k() {
        flagsSent++;
    }
}
