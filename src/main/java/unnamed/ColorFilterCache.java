/*
 * Shares one colour filter per colour and blend mode; callers lock TintMode.class around it.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ColorFilterCache {
    private static final Map<List<Object>, PorterDuffColorFilter> FILTERS = new HashMap<>();

    private ColorFilterCache() {
    }

    public static PorterDuffColorFilter getFilter(int color, PorterDuff.Mode mode) {
        return FILTERS.computeIfAbsent(Arrays.asList(color, mode), key -> new PorterDuffColorFilter(color, mode));
    }
}
