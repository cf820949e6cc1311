// Stand-in for Flutter's io.flutter.plugin.common.StandardMethodCodec (MethodCodecHolder in the app's files),
// the codec a method channel is given. Calls pass as Java objects here, so the channel only carries it.
package unnamed;

import io.flutter.plugin.common.MethodCodec;

public final class MethodCodecHolder implements MethodCodec {
    public static final MethodCodecHolder INSTANCE = new MethodCodecHolder();
}
