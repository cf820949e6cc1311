// Stand-in for the Flutter accessibility bridge's listener type for system setting changes
// (ConfigChangeListener in the app's files), such as the contrast listener.
package unnamed;

public interface ConfigChangeListener {
}
