/*
 * Walks a plain file: yields the file once (a file has no children to list).
 */
package unnamed;

import java.io.File;

public final class SingleFileWalk extends DirectoryWalkState {
    public SingleFileWalk(File root) {
        super(root, true);
    }
}
