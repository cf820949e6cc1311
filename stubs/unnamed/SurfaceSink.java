// Stand-in for the texture registry that Flutter's platform views controller draws platform views into
// (SurfaceSink in the app's files); the app only keeps a reference to it.
package unnamed;

public interface SurfaceSink {
}
