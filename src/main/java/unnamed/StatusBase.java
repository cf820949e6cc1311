/*
 * Abstract base declaring zero as the default status constant.
 */
package unnamed;

public abstract class StatusBase extends KeyedContextItem {
    public static final int DEFAULT_STATUS = 0;
}
