/*
 * Deletes a file or a directory with everything in it.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    // Children first; true when the file and everything under it no longer exist.
    public static boolean deleteRecursively(File file) {
        boolean result = true;
        // A symbolic link is deleted itself; what it points to is left alone.
        File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                result = deleteRecursively(child) && result;
            }
        }
        return (file.delete() || !file.exists()) && result;
    }
}
