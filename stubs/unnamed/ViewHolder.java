// Stand-in for the holder of Flutter's accessibility bridge that platform views report to (ViewHolder in the
// app's files).
package unnamed;

import io.flutter.view.AccessibilityBridge;

public final class ViewHolder {
    public AccessibilityBridge view;
}
