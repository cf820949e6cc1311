package unnamed;

/**
 * The owner whose lifecycle event is dispatched to observer methods.
 */
public interface LifecycleOwner {
}
