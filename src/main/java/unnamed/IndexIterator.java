/*
 * Walks positions 0 to count-1 of an IndexedSource, reading through get or getOther depending on
 * kind. It can remove the element it last returned, and keeps index and count in step with the
 * shrinking source.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexIterator implements Iterator, Cursor2 {
    public int index;
    public boolean isNext;
    public int count;
    public int kind;
    public IndexedSource parent;

    public IndexIterator(IndexedSource source, int kind) {
        // The end bound is copied from source.count here and changes only through this iterator's
        // own remove.
        this(source.count);
        this.kind = kind;
        this.parent = source;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.count;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int position = this.index;
        int kind = this.kind;
        IndexedSource indexedSource = this.parent;
        Object element = kind == 0 ? indexedSource.get(position) : indexedSource.getOther(position);
        this.index++;
        this.isNext = true;
        return element;
    }

    @Override
    public final void remove() {
        if (!this.isNext) {
            Failures.illegalState("Call next() before removing an element.");
            return;
        }
        // Steps back onto the slot just returned, so the next call to next reads whatever element
        // shifts into it; isNext is cleared, so two removals need a next between them.
        int position = this.index - 1;
        this.index = position;
        int kind = this.kind;
        IndexedSource indexedSource = this.parent;
        if (kind == 0) {
            indexedSource.remove(position);
        } else {
            indexedSource.remove(position);
        }
        this.count--;
        this.isNext = false;
    }

    public IndexIterator(int count) {
        this.count = count;
    }
}
