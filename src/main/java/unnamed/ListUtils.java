/*
 * Collection helpers: copies to lists and sets, joining to a string, sizes, slicing and fixed
 * lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ListUtils {
    private ListUtils() {
    }

    // Elements go through transform (UnaryFunction.invoke) when one is given. The mask is the
    // caller's record of defaulted arguments: a null prefix or postfix is empty, and there is no limit.
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, UnaryFunction transform, int mask) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix != null ? prefix : "");
        int count = 0;
        for (Object item : items) {
            if (++count > 1) {
                builder.append(separator != null ? separator : ", ");
            }
            builder.append(transform != null ? transform.invoke(item) : item);
        }
        builder.append(postfix != null ? postfix : "");
        return builder.toString();
    }

    // A new mutable list holding the items in iteration order.
    public static List toList(Iterable items) {
        if (items instanceof Collection) {
            return new ArrayList((Collection) items);
        }
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    // A new insertion-ordered set of the items.
    public static Set toSet(Iterable items) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    public static int count(Iterable items) {
        if (items instanceof Collection) {
            return ((Collection) items).size();
        }
        int count = 0;
        for (Object ignored : items) {
            count++;
        }
        return count;
    }

    // The size of a collection, or 10 for other iterables, as a starting capacity.
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    // Adds every item to the collection; true when the collection changed.
    public static boolean addAllItems(Collection collection, Iterable items) {
        if (items instanceof Collection) {
            return collection.addAll((Collection) items);
        }
        boolean changed = false;
        for (Object item : items) {
            if (collection.add(item)) {
                changed = true;
            }
        }
        return changed;
    }

    // A fixed-size list backed by the array.
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }

    // A read-only list of the elements.
    public static List listOf(Object... elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }

    // A new list of the first n items (all of them when there are fewer).
    public static List take(Iterable items, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        ArrayList list = new ArrayList();
        if (n == 0) {
            return list;
        }
        for (Object item : items) {
            list.add(item);
            if (list.size() == n) {
                break;
            }
        }
        return list;
    }
}
