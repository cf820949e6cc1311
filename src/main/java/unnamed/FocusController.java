/*
 * Mutable pair of state fields with no logic; callers set and read both directly.
 */
package unnamed;

/**
 * Holds the 1x1 focus view of the content container, and the container's descendant focusability
 * from before the view was added.
 */
public final class FocusController {
    public FocusView view;
    public int savedDescendantFocusability;
}
