/*
 * Interface every unfinished job state implements, queried for activity and handlers.
 */
package unnamed;

/**
 * A job state that is not final yet: whether it is active, and its list of completion handlers
 * (null while it has none).
 */
public interface IncompleteState {
    NodeList getList();

    boolean isActive();
}
