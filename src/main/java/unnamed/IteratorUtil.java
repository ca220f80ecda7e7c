/*
 * Iterator helpers.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorUtil {
    private IteratorUtil() {
    }

    /**
     * The result can be iterated only once; a second iterator() call throws IllegalStateException.
     */
    public static IterableView asIterable(Iterator iterator) {
        return new IterableView(iterator);
    }
}
