package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pair compared and hashed by both members; a null member hashes as 0.
 */
public class Pair implements Serializable {
    public final Object first;

    public final Object second;

    public Pair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        return Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        // Example: member hashes 1 and 2 give 1 * 31 + 2 = 33.
        Object obj = this.first;
        int iHashCode = 0;
        int iHashCode2 = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            iHashCode = obj2.hashCode();
        }
        return iHashCode2 + iHashCode;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
