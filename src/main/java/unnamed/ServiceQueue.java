/*
 * The discovery's queue of services waiting to be resolved: a list used as a double-ended queue
 * (addLast, removeFirst) that also allows indexed get, set and removeAt. count is its size.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.RandomAccess;

public final class ServiceQueue extends AbstractList<DiscoveredService> implements RandomAccess {
    public DiscoveredService[] items = new DiscoveredService[8];
    public int count;

    public final void addLast(DiscoveredService service) {
        add(service);
    }

    public final DiscoveredService removeFirst() {
        if (this.count == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        return removeAt(0);
    }

    public final DiscoveredService removeAt(int index) {
        Objects.checkIndex(index, this.count);
        DiscoveredService removed = this.items[index];
        System.arraycopy(this.items, index + 1, this.items, index, this.count - index - 1);
        this.items[--this.count] = null;
        this.modCount++;
        return removed;
    }

    @Override
    public final boolean add(DiscoveredService service) {
        if (this.count == this.items.length) {
            this.items = Arrays.copyOf(this.items, this.count * 2);
        }
        this.items[this.count++] = service;
        this.modCount++;
        return true;
    }

    @Override
    public final DiscoveredService remove(int index) {
        return removeAt(index);
    }

    @Override
    public final DiscoveredService get(int index) {
        Objects.checkIndex(index, this.count);
        return this.items[index];
    }

    @Override
    public final DiscoveredService set(int index, DiscoveredService service) {
        Objects.checkIndex(index, this.count);
        DiscoveredService old = this.items[index];
        this.items[index] = service;
        return old;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final void clear() {
        Arrays.fill(this.items, 0, this.count, null);
        this.count = 0;
        this.modCount++;
    }
}
