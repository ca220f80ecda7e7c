/*
 * Walks one directory: its root and its direct children, the root first when top-down and last
 * otherwise. An unreadable directory yields only its root.
 */
package unnamed;

import java.io.File;

public class DirectoryWalkState extends WalkState {
    public final boolean topDown;
    public boolean rootVisited;
    public File[] files;
    public int index;

    public DirectoryWalkState(File root, boolean topDown) {
        super(root);
        this.topDown = topDown;
    }

    @Override
    public File step() {
        if (topDown && !rootVisited) {
            rootVisited = true;
            return root;
        }
        if (files == null) {
            File[] listed = root.listFiles();
            files = listed != null ? listed : new File[0];
        }
        if (index < files.length) {
            return files[index++];
        }
        if (!rootVisited) {
            rootVisited = true;
            return root;
        }
        return null;
    }
}
