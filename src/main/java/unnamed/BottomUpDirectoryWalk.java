/*
 * Walks a directory: its children first, then the directory.
 */
package unnamed;

import java.io.File;

public final class BottomUpDirectoryWalk extends DirectoryWalkState {
    public BottomUpDirectoryWalk(File root) {
        super(root, false);
    }
}
