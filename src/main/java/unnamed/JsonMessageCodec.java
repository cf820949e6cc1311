/*
 * Converts messages to and from UTF-8 JSON text, with null mapping to null both ways. Strings are
 * quoted, so hi becomes "hi", and other normalized values are written with toString. Decoding
 * accepts exactly one JSON value, and every parse failure surfaces as IllegalArgumentException.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMessageCodec implements MessageCodec {
    public static final JsonMessageCodec INSTANCE = new JsonMessageCodec();

    @Override // unnamed.MessageCodec
    public final ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Object normalized = AssetCopier.normalize(message);
        if (normalized instanceof String) {
            Utf8Codec utf8Codec = Utf8Codec.INSTANCE;
            // Quoting makes a string a valid JSON value; without it, hi would be written as bare
            // text.
            String quote = JSONObject.quote((String) normalized);
            utf8Codec.getClass();
            return Utf8Codec.encode(quote);
        }
        Utf8Codec utf8Codec = Utf8Codec.INSTANCE;
        String text = normalized.toString();
        utf8Codec.getClass();
        return Utf8Codec.encode(text);
    }

    @Override // unnamed.MessageCodec
    public final Object decodeMessage(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        try {
            Utf8Codec.INSTANCE.getClass();
            JSONTokener tokener = new JSONTokener(Utf8Codec.decode(byteBuffer));
            Object nextValue = tokener.nextValue();
            // Text left over after the first value, as in "1 2", is rejected instead of being
            // ignored.
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return nextValue;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
