package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Sets the given class name on each node this action is applied to.
 */
public final class ClassNameAction extends AccessibilityAction {
    public final String className;

    public ClassNameAction(String str) {
        super(10);
        this.className = str;
    }

    @Override // unnamed.AccessibilityAction
    public final void applyClassName(AccessibilityNodeInfo accessibilityNodeInfo, ActionContext actionContext) {
        accessibilityNodeInfo.setClassName(this.className);
    }
}
