package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Descriptor {
    public final int level;
    public final String label;
    public final List items;
    public final List extras;

    public Descriptor(int level, String label, List items, List first, List second, List extras, List last) {
        this.level = level;
        this.label = label;
        // Stored lists are read-only views, so later changes to the passed ArrayLists still show
        // through.
        this.items = Collections.unmodifiableList(items);
        // These results are not kept, but a null first, second or last still throws
        // NullPointerException here.
        Collections.unmodifiableList(first);
        Collections.unmodifiableList(second);
        this.extras = Collections.unmodifiableList(extras);
        Collections.unmodifiableList(last);
    }
}
