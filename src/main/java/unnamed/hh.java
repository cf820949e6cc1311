package unnamed;

/**
 * A Pair under the name some callers use.
 */
public final class hh extends Pair {
    public hh(Object first, Object second) {
        super(first, second);
    }
}
