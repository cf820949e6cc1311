package unnamed;

/**
 * The insets builder for API 30 and up; all members come from InsetsBuilder.
 */
public final class Api30Base extends InsetsBuilder {
}
