/*
 * Holds a long range with its step and answers only whether it is empty.
 */
package unnamed;

/**
 * Longs from first towards last by step; empty when first is already past last.
 */
public class LongProgression {
    public final long first;
    public final long last;
    public final long step;

    public LongProgression(long first, long last, long step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        // The sign of step sets the direction: 1 to 5 by 1 is non-empty, and 5 to 1 by 1 is empty.
        // A step of 0 is tested like a negative step.
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }
}
