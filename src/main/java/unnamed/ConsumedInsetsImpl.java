/*
 * Implements insets for the case where they are already consumed. Root-view bounds are not copied,
 * and visibility queries go straight to the platform insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class ConsumedInsetsImpl extends GestureInsets {
    public static final int ZERO;

    static {
        ZERO = 0;
        // Converts the platform's CONSUMED insets once when the class is initialised; the returned
        // value is not stored.
        WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED);
    }

    public ConsumedInsetsImpl(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override // unnamed.GestureInsets
    public final void copyRootViewBounds(View view) {
    }

    @Override // unnamed.GestureInsets
    public boolean isVisible(int typeMask) {
        // Translates the compat type mask into the platform type before asking the platform
        // insets.
        return insets.isVisible(InsetsTypes.toPlatformType(typeMask));
    }
}
