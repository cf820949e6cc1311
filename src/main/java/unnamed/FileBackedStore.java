/*
 * Abstract base that ties a store to a file through FileSource.
 */
package unnamed;

import java.io.File;

public abstract class FileBackedStore extends FileSource {
    public FileBackedStore(File file) {
        super(file);
    }
}
