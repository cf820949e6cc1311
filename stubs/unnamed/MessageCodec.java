// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec (MessageCodec in the app's files): turns a
// message into the bytes sent over a channel and back.
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
