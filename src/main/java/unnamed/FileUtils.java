/*
 * Wraps Kotlin's file extensions to read and write whole files as UTF-8 and to empty a directory.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.io.FilesKt;

/**
 * Small file helpers: whole-file UTF-8 text and emptying a folder.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static String readText(File file) throws IOException {
        return FilesKt.readText(file, StandardCharsets.UTF_8);
    }

    public static void writeText(File file, String text) throws IOException {
        FilesKt.writeText(file, text, StandardCharsets.UTF_8);
    }

    // Deletes everything inside the folder; the folder itself stays.
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read, and then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // deleteRecursively removes each child together with its whole subtree.
            FilesKt.deleteRecursively(child);
        }
    }
}
