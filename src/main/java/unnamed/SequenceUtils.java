/*
 * Drains an ObjectSequence into a new ArrayList by iterating it once to the end, so an empty
 * sequence gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceUtils {
    /**
     * Every value of the sequence, in order.
     */
    public static List toList(ObjectSequence sequence) {
        ArrayList list = new ArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
}
