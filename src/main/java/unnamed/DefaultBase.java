package unnamed;

/**
 * Declares nothing of its own; all members come from AbstractBase.
 */
public final class DefaultBase extends AbstractBase {
}
