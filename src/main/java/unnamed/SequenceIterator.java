/*
 * Iterates the items of a filtering file sequence (FileWalker kind 2) that its predicate accepts.
 */
package unnamed;

import java.util.Iterator;

public final class SequenceIterator implements Iterator {
    public final FileTreeIterator items;

    public SequenceIterator(FileWalker sequence, byte mode) {
        this.items = new FileTreeIterator(sequence, mode);
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
