/*
 * Adapts Kotlin's FileTreeWalk to a plain Iterator. It is built from a MatchSequence whose input
 * is the root File, whose transform is a WalkOrder and whose limit is the maximum depth.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;

import kotlin.io.FilesKt;

/**
 * Walks the files under a MatchSequence's file in its WalkOrder, at most limit levels deep.
 */
public final class FileWalkIterator implements Iterator {
    public final Iterator files;

    public FileWalkIterator(MatchSequence sequence) {
        this.files = FilesKt.walk((File) sequence.input, ((WalkOrder) sequence.transform).direction()).maxDepth(sequence.limit).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.files.hasNext();
    }

    @Override
    public final Object next() {
        return this.files.next();
    }
}
