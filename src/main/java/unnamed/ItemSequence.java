/*
 * A lazily evaluated sequence that hands out an iterator over its items.
 */
package unnamed;

import java.util.Iterator;

public interface ItemSequence {
    Iterator iterator();
}
