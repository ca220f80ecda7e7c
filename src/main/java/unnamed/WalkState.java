/*
 * One level of a file tree walk: step returns the next file of this level, null at its end.
 */
package unnamed;

import java.io.File;

public abstract class WalkState {
    public final File root;

    public WalkState(File root) {
        this.root = root;
    }

    public abstract File step();
}
