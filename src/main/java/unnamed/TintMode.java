/*
 * The blend mode of a tint when none is given.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class TintMode {
    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;

    private TintMode() {
    }
}
