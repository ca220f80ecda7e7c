/*
 * Walks a directory: the directory first, then its children.
 */
package unnamed;

import java.io.File;

public final class TopDownDirectoryWalk extends DirectoryWalkState {
    public TopDownDirectoryWalk(File root) {
        super(root, true);
    }
}
