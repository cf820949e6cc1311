package unnamed;

/**
 * Base of AbstractCaptureBase; it holds no members of its own.
 */
public abstract class Utils {
}
