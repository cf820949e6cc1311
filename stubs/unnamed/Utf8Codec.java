// Stand-in for Flutter's io.flutter.plugin.common.StringCodec (Utf8Codec in the app's files): strings as UTF-8
// bytes.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class Utf8Codec {
    public static final Utf8Codec INSTANCE = new Utf8Codec();

    /**
     * A null text throws a NullPointerException in this stub, and so does a null buffer in decode,
     * whereas StringCodec maps null to null both ways.
     */
    public static ByteBuffer encode(String text) {
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The remaining bytes of the buffer, read as UTF-8. */
    public static String decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
