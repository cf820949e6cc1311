/*
 * Mirrors kotlin.io's FileWalkDirection so that Java callers can choose a walk order. direction
 * maps each constant to the Kotlin value of the same name.
 */
package unnamed;

import kotlin.io.FileWalkDirection;

/**
 * The order of a file tree walk: each directory before its contents, or after them.
 */
public enum WalkOrder {
    TOP_DOWN,
    BOTTOM_UP;

    public final FileWalkDirection direction() {
        return this == TOP_DOWN ? FileWalkDirection.TOP_DOWN : FileWalkDirection.BOTTOM_UP;
    }
}
