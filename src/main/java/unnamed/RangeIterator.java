/*
 * A lazy iterator that splits a MatchSequence's input around delimiters. hasNext and next share
 * one look-ahead: calcNext puts the next IntRange into nextItem and sets nextState, and next hands
 * it out and resets the state, so the following call computes again. A nextSearchIndex of -1 means
 * the final range, the text after the last delimiter, has already been produced.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

/**
 * Gives the ranges of a MatchSequence's text between the delimiters its function finds. The
 * function takes the text and a start index and gives the next delimiter as a Pair of index and
 * length, or null; with a positive limit, at most limit ranges are given.
 */
public final class RangeIterator implements Iterator {
    public final MatchSequence sequence;
    /** -1 still to be made, 0 at the end, 1 ready. */
    public int nextState = -1;
    /**
     * The start of the range being built: 0 at first, then just after each delimiter.
     */
    public int currentStartIndex = 0;
    /**
     * Where the delimiter function searches next; -1 once the last range has been made.
     */
    public int nextSearchIndex = 0;
    public IntRange nextItem;
    /**
     * The number of ranges started so far; it only counts when limit is positive.
     */
    public int counter;

    public RangeIterator(MatchSequence sequence) {
        this.sequence = sequence;
    }

    public final void calcNext() {
        CharSequence input = (CharSequence) this.sequence.input;
        if (this.nextSearchIndex < 0) {
            this.nextState = 0;
            this.nextItem = null;
            return;
        }
        int limit = this.sequence.limit;
        // Example with limit 2: the first call makes counter 1 and searches, and the second makes
        // it 2 and returns the rest of the text as the last range. The length test catches a
        // search index that an empty match moved past the end.
        if ((limit > 0 && ++this.counter >= limit) || this.nextSearchIndex > input.length()) {
            this.nextItem = new IntRange(this.currentStartIndex, input.length() - 1);
            this.nextSearchIndex = -1;
        } else {
            Pair match = (Pair) ((Function2) this.sequence.transform).invoke(input, Integer.valueOf(this.nextSearchIndex));
            if (match == null) {
                // No more delimiters, so the rest of the text is the last range. It is empty, with
                // its end below its start, when the text ends with a delimiter.
                this.nextItem = new IntRange(this.currentStartIndex, input.length() - 1);
                this.nextSearchIndex = -1;
            } else {
                int index = ((Integer) match.first).intValue();
                int length = ((Integer) match.second).intValue();
                // Example: input "a,b" with a comma delimiter gives Pair 1,1, so the range 0..0
                // and a new start of 2; the next call finds no delimiter and gives 2..2.
                this.nextItem = new IntRange(this.currentStartIndex, index - 1);
                this.currentStartIndex = index + length;
                // After an empty delimiter the search moves one index further; otherwise the same
                // empty match would be found forever.
                this.nextSearchIndex = this.currentStartIndex + (length == 0 ? 1 : 0);
            }
        }
        this.nextState = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState == -1) {
            calcNext();
        }
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState == -1) {
            calcNext();
        }
        if (this.nextState == 0) {
            // Reached when the last range has already been taken.
            throw new NoSuchElementException();
        }
        IntRange result = this.nextItem;
        this.nextItem = null;
        this.nextState = -1;
        return result;
    }
}
