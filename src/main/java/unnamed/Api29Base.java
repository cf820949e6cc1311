package unnamed;

/**
 * The insets builder for API 29; all members come from InsetsBuilder.
 */
public class Api29Base extends InsetsBuilder {
}
