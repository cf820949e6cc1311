/*
 * Abstract base that declares nothing itself and only inherits from Utils.
 */
package unnamed;

public abstract class AbstractCaptureBase extends Utils {
}
