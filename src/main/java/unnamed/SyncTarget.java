package unnamed;

/**
 * The object whose waiter list and state MediaUtils' atomic helpers compare and set.
 */
public class SyncTarget {
}
