package unnamed;

/**
 * The insets builder below API 29; all members come from AbstractBase.
 */
public class LegacyBase extends AbstractBase {
}
