/*
 * Map helpers: the initial capacity for an expected size, and insertion-ordered maps built from
 * Pairs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    // A capacity that holds expectedSize entries without rehashing at the default load factor.
    public static int initialCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    // Keys keep the order of the pairs; a repeated key keeps its first position and the last value.
    public static Map mapOf(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(initialCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
