package unnamed;

public final class Defaults {
    /** The delay mode used when the main-delay property does not choose the main dispatcher. */
    public static final int VALUE = 0;
}
