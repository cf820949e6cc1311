package unnamed;

import java.util.ArrayList;

/**
 * The thermal statuses seen in this process, oldest first. Writers and readers synchronize on it.
 */
public final class ThermalChangeLog extends ArrayList<Integer> {
}
