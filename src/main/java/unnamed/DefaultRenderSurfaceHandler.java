package unnamed;

/**
 * The activity's render surface handler.
 */
public final class DefaultRenderSurfaceHandler {
}
