package unnamed;

/**
 * The insets builder for API 29; all members come from AbstractBase.
 */
public class Api29Base extends AbstractBase {
}
