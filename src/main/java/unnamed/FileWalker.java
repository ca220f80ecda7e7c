/*
 * A lazy file sequence. Kind 1 walks the file tree under source (a File) in the WalkDirection
 * option; kind 2 keeps the items of source (another sequence) that the UnaryFunction option
 * accepts.
 */
package unnamed;

import java.util.Iterator;

public class FileWalker implements ItemSequence {
    public final int kind;
    public final Object source;
    public final Object option;

    public FileWalker(int kind, Object source, Object option) {
        this.kind = kind;
        this.source = source;
        this.option = option;
    }

    @Override
    public Iterator iterator() {
        return kind == 2 ? new FileTreeIterator(this, (byte) 0) : new FileTreeIterator(this);
    }
}
