package unnamed;

import java.io.File;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;

/**
 * Picks its iterator by kind: 0 for a character sequence with a next-match function, 1 for a file
 * with a WalkOrder. limit is stored unchanged.
 */
public final class MatchSequence implements ObjectSequence {

    public final int kind;
    public final Object input;
    public final int limit;
    public final Object transform;

    public MatchSequence(CharSequence input, int limit, Function2 getNextMatch) {
        this.kind = 0;
        // Throws NullPointerException for a null sequence.
        input.getClass();
        this.input = input;
        this.limit = limit;
        this.transform = getNextMatch;
    }

    @Override // unnamed.ObjectSequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new RangeIterator(this);
            default:
                return new FileWalkIterator(this);
        }
    }

    public MatchSequence(File file, WalkOrder walkOrder, int limit) {
        this.kind = 1;
        this.input = file;
        this.transform = walkOrder;
        this.limit = limit;
    }
}
