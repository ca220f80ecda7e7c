/*
 * A lazy file sequence, as FileWalker describes.
 */
package unnamed;

public final class FileSequence extends FileWalker {
    public FileSequence(int kind, Object source, Object option) {
        super(kind, source, option);
    }
}
