/*
 * Signals a receive from a closed channel, and can be caught as NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Thrown to a receiver when a channel was closed without a cause.
 */
public final class ChannelClosedException extends NoSuchElementException {
    public ChannelClosedException(String message) {
        super(message);
    }
}
