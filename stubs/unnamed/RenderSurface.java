// Stand-in for the Flutter view that Flutter's platform views controller is attached to (RenderSurface in the
// app's files); the app only keeps a reference to it.
package unnamed;

public interface RenderSurface {
}
