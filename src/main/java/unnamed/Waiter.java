package unnamed;

/**
 * A party waiting in a channel's buffer until an element or room arrives.
 */
public interface Waiter {
}
