// Stand-in for the platform-view registry of Flutter's platform views controller (RendererHost in the app's
// files); the app only keeps a reference to it.
package unnamed;

public interface RendererHost {
}
