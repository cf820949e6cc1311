/*
 * Holds two int ids and two long values as an immutable record that can be stored in and loaded
 * from a file. write and read share one fixed layout: the four fields in declaration order as
 * big-endian values, 24 bytes in all. A stamp written by one is therefore read back by the other
 * as an equal stamp. equals and hashCode use the same four fields, so equal stamps hash alike.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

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
     * Deletes any existing file first, then writes 4+4+8+8 bytes. On success the stream is closed
     * inside the try, so a close error surfaces as the method's own exception. On failure the
     * stream is still closed, any close error is attached as suppressed, and the original error is
     * rethrown.
     */
    public final void write(File file) throws IOException {
        file.delete();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(this.primaryId);
            out.writeInt(this.secondaryId);
            out.writeLong(this.primaryValue);
            out.writeLong(this.secondaryValue);
            out.close();
        } catch (Throwable error) {
            try {
                out.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
    }

    /**
     * Reads the fields back in the order write stores them. A file shorter than 24 bytes makes
     * DataInputStream throw EOFException, and bytes past the first 24 are never read.
     */
    public static FileStamp read(File file) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            FileStamp stamp = new FileStamp(in.readInt(), in.readInt(), in.readLong(), in.readLong());
            in.close();
            return stamp;
        } catch (Throwable thrown) {
            try {
                throw thrown;
            } catch (Throwable error) {
                try {
                    in.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
    }
}
