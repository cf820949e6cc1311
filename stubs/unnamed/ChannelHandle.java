// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint (ChannelHandle in the
// app's files): the Dart function an engine starts with; the app only keeps a reference to it.
package unnamed;

public final class ChannelHandle {
}
