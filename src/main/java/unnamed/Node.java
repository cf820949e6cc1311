package unnamed;

/**
 * A waiter in a SyncTarget's list, linked and owned through MediaUtils' atomic helpers.
 */
public class Node {
}
