/*
 * An AccessibilityAction built with code 10 that sets one fixed class name on each node it is
 * applied to.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ClassNameAction extends AccessibilityAction {
    public final String className;

    public ClassNameAction(String className) {
        super(10);
        this.className = className;
    }

    @Override // unnamed.AccessibilityAction
    public final void applyClassName(AccessibilityNodeInfo accessibilityNodeInfo, ActionContext actionContext) {
        accessibilityNodeInfo.setClassName(this.className);
    }
}
