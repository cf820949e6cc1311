package unnamed;

/**
 * The insets builder for API 29; all members come from AbstractBase.
 */
public class Impl29 extends AbstractBase {
}
