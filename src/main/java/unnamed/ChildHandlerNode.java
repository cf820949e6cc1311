package unnamed;

/**
 * A handler that links a child job to its parent; it is still installed on a failing parent that
 * is not yet completing.
 */
public abstract class ChildHandlerNode extends HandlerNode {
}
