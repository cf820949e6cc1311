/*
 * A cursor over data from position up to limit: each read advances position, and every length is
 * checked against limit so no read goes past it. readTag returns 0 once the range is used up,
 * which ends a read loop. The other reads assume the wire type the tag announced. nestedReader
 * hands out a bounded reader over the same array and moves this one past the value.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads protobuf wire format from a byte range: tags, varints, length-delimited strings, bytes and
 * nested messages. A tag of 0 means the range is used up.
 */
public final class ProtoReader {
    /**
     * Shared with nested readers, not copied.
     */
    public final byte[] data;
    public int position;
    /**
     * An exclusive end; a nested reader's limit is its parent's position plus the value length.
     */
    public final int limit;

    public ProtoReader(byte[] data, int position, int limit) {
        this.data = data;
        this.position = position;
        this.limit = limit;
    }

    /**
     * Throws, naming both wire types, when a tag's wire type differs from the expected one.
     */
    public static void checkWireType(int fieldNumber, int expected, int actual) throws IOException {
        if (expected != actual) {
            throw new IOException("Field " + fieldNumber + " has wire type " + actual + ", expected " + expected);
        }
    }

    public int readTag() throws IOException {
        if (this.position >= this.limit) {
            // A real field tag is at least 8, because field numbers start at 1, so 0 cannot be
            // mistaken for a tag.
            return 0;
        }
        // The varint is cast to int, which keeps only its low 32 bits.
        return (int) readVarint();
    }

    public long readVarint() throws IOException {
        long result = 0;
        // At most ten bytes, with shifts 0 through 63. Example: bytes 0xAC 0x02 give 0x2C plus 2
        // shifted left by 7, which is 44 + 256 = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            if (this.position >= this.limit) {
                throw new IOException("Truncated varint");
            }
            byte b = this.data[this.position++];
            result |= ((long) (b & 0x7f)) << shift;
            // A clear high bit marks the last byte of the varint.
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        // Reached only when a tenth byte still has its continuation bit set.
        throw new IOException("Malformed varint");
    }

    private int readLength() throws IOException {
        long length = readVarint();
        // A varint with bit 63 set reads as negative, so the sign check rejects it before the int
        // cast. The bound is what remains before limit, not the array length.
        if (length < 0 || length > this.limit - this.position) {
            throw new IOException("Length " + length + " runs past the end");
        }
        return (int) length;
    }

    public byte[] readBytes() throws IOException {
        int length = readLength();
        byte[] bytes = new byte[length];
        // Copies the bytes, so the returned array does not share data.
        System.arraycopy(this.data, this.position, bytes, 0, length);
        this.position += length;
        return bytes;
    }

    public String readString() throws IOException {
        int length = readLength();
        // Decoded as UTF-8; malformed bytes become replacement characters instead of failing.
        String value = new String(this.data, this.position, length, StandardCharsets.UTF_8);
        this.position += length;
        return value;
    }

    /** A reader over the next length-delimited value; this reader moves past it. */
    public ProtoReader nestedReader() throws IOException {
        int length = readLength();
        // The nested reader's limit is the end of the value, so its readTag returns 0 there.
        ProtoReader nested = new ProtoReader(this.data, this.position, this.position + length);
        this.position += length;
        return nested;
    }

    public void skipField(int wireType) throws IOException {
        switch (wireType) {
            // Wire types: 0 varint, 1 fixed 64-bit, 2 length-delimited, 5 fixed 32-bit. Groups (3
            // and 4) are rejected.
            case 0:
                readVarint();
                return;
            case 1:
                skip(8);
                return;
            case 2:
                skip(readLength());
                return;
            case 5:
                skip(4);
                return;
            default:
                throw new IOException("Unsupported wire type " + wireType);
        }
    }

    private void skip(int count) throws IOException {
        // Compares against the remaining count rather than position + count, which keeps a large
        // count from overflowing int.
        if (count > this.limit - this.position) {
            throw new IOException("Field runs past the end");
        }
        this.position += count;
    }
}
