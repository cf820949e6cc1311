/*
 * Sorts host strings by length, longest first, so a 9-character host comes before a 5-character
 * one; equal lengths compare as ties.
 */
package unnamed;

import java.util.Comparator;

/** Orders hosts longest first. */
public final class HostLengthComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return Integer.compare(((String) b).length(), ((String) a).length());
    }
}
