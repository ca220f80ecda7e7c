/*
 * The shared immutable empty list.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class EmptyIterable extends AbstractList implements RandomAccess, Serializable {
    /**
     * The only instance callers get; the constructor is private, and a deserialized copy is
     * replaced by it through readResolve.
     */
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    private EmptyIterable() {
    }

    @Override
    public Object get(int index) {
        // No index is valid because size is 0, so get(0) throws with a message naming index 0.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String toString() {
        return "[]";
    }

    // Deserialization yields the shared instance.
    private Object readResolve() {
        return INSTANCE;
    }
}
