package unnamed;

import java.util.List;

/**
 * A list that is only read, by index.
 */
public interface ReadOnlyList extends List {
}
