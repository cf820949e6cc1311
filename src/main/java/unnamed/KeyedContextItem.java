/*
 * Abstract base whose constructor always passes AccessibilityAction.KEY as the element key.
 */
package unnamed;

/**
 * A context element stored under the interceptor key (AccessibilityAction.KEY), the one a context
 * keeps last when elements are added.
 */
public abstract class KeyedContextItem extends AbstractContextElement {
    public KeyedContextItem() {
        super(AccessibilityAction.KEY);
    }
}
