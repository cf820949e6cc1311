package unnamed;

/**
 * The insets builder below API 29; all members come from InsetsBuilder.
 */
public class LegacyBase extends InsetsBuilder {
}
