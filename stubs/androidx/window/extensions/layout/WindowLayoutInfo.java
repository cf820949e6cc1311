// Stand-in for the device-provided androidx.window.extensions.layout.WindowLayoutInfo: the display features
// (folds, hinges) of a window, as the window extensions report them.
package androidx.window.extensions.layout;

import java.util.List;

public final class WindowLayoutInfo {
    private final List<Object> displayFeatures;

    public WindowLayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<Object> getDisplayFeatures() {
        return displayFeatures;
    }
}
