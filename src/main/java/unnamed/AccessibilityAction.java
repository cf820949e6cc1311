/*
 * Serves two roles told apart by kind: a key for finding a context element, and an action run on
 * accessibility nodes. KEY is one shared instance built with kind 0. The base applyClassName
 * leaves the node unchanged, so only subclasses alter a node.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Told apart by kind: kind 10 sets a class name on accessibility nodes (ClassNameAction); KEY
 * (kind 0) is the key of the interceptor element of a context.
 */
public class AccessibilityAction implements CoroutineContextKey {
    public static final AccessibilityAction KEY = new AccessibilityAction(0);
    public final int kind;

    public AccessibilityAction(int kind) {
        this.kind = kind;
    }

    /**
     * Applied to each node; only class-name actions change it.
     */
    public void applyClassName(AccessibilityNodeInfo accessibilityNodeInfo, ActionContext actionContext) {
    }
}
