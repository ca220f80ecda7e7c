/*
 * An Iterable over an existing iterator; it can be iterated once.
 */
package unnamed;

import java.util.Iterator;

public final class IterableView implements Iterable {
    private Iterator iterator;

    public IterableView(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        Iterator result = this.iterator;
        if (result == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        this.iterator = null;
        return result;
    }
}
