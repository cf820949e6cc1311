/*
 * An interface for anything that yields its values through an Iterator.
 */
package unnamed;

import java.util.Iterator;

/**
 * A sequence of values, read through a fresh iterator (or, for one-shot sequences, the only one).
 */
public interface ObjectSequence {
    Iterator iterator();
}
