package unnamed;

/**
 * What installing a completion handler returns.
 */
public interface DisposableHandle {
}
