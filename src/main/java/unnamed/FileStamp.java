package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * A four-field stamp stored as a fixed 24-byte file: two ints then two longs, in that order,
 * big-endian as DataOutputStream writes them.
 */
public final class FileStamp {
    public final int primaryId;
    public final int secondaryId;
    public final long primaryValue;
    public final long secondaryValue;

    public FileStamp(int primaryId, int secondaryId, long primaryValue, long secondaryValue) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    /**
     * Equality and hash cover all four fields.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof FileStamp) {
            FileStamp other = (FileStamp) obj;
            return this.secondaryId == other.secondaryId && this.primaryValue == other.primaryValue && this.primaryId == other.primaryId && this.secondaryValue == other.secondaryValue;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{Integer.valueOf(this.secondaryId), Long.valueOf(this.primaryValue), Integer.valueOf(this.primaryId), Long.valueOf(this.secondaryValue)});
    }

    /**
     * Any existing file is deleted first and the delete result is ignored; opening the stream
     * creates or truncates the file anyway. The stream is also closed on failure, and a close
     * error is added as suppressed.
     */
    public final void write(File file) throws IOException {
        file.delete();
        DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(file));
        try {
            dataOutputStream.writeInt(this.primaryId);
            dataOutputStream.writeInt(this.secondaryId);
            dataOutputStream.writeLong(this.primaryValue);
            dataOutputStream.writeLong(this.secondaryValue);
            dataOutputStream.close();
        } catch (Throwable th) {
            try {
                dataOutputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Reads the fields in the same order write uses. A file shorter than 24 bytes ends in an
     * EOFException.
     */
    public static FileStamp read(File file) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
        try {
            FileStamp fingerprint = new FileStamp(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readLong(), dataInputStream.readLong());
            dataInputStream.close();
            return fingerprint;
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                try {
                    dataInputStream.close();
                } catch (Throwable th3) {
                    th2.addSuppressed(th3);
                }
                throw th2;
            }
        }
    }
}
