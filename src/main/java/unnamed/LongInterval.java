/*
 * Closed range of longs with step 1, where first greater than last means empty.
 */
package unnamed;

public final class LongInterval extends LongProgression {
    /**
     * EMPTY uses 1..0, which isEmpty treats as empty.
     */
    public static final LongInterval EMPTY = new LongInterval(1, 0);

    public LongInterval(long first, long last) {
        super(first, last, 1L);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LongInterval)) {
            return false;
        }
        // All empty intervals are equal whatever their bounds, so 5..1 equals EMPTY.
        if (isEmpty() && ((LongInterval) obj).isEmpty()) {
            return true;
        }
        LongInterval other = (LongInterval) obj;
        if (this.first == other.first) {
            if (this.last == other.last) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // Every empty interval hashes to -1, which keeps hashCode consistent with the equality
            // rule above.
            return -1;
        }
        return Long.hashCode(this.last) + (Long.hashCode(this.first) * 31);
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
