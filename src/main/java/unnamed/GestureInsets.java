/*
 * Window insets wrapper that reads gesture and tappable-element insets from the platform
 * WindowInsets on first request and caches each as Insets2. Each field starts null, meaning not
 * yet read; later calls return the cached value without asking the platform again.
 */
package unnamed;

import android.view.WindowInsets;

public class GestureInsets extends WindowInsetsBase {

    public Insets2 systemGestureInsets = null;
    public Insets2 mandatorySystemGestureInsets = null;
    public Insets2 tappableElementInsets = null;

    public GestureInsets(final WindowInsetsCompat windowInsetsCompat, final WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public Insets2 getMandatorySystemGestureInsets() {
        if (mandatorySystemGestureInsets == null) {
            mandatorySystemGestureInsets = Insets2.of(insets.getMandatorySystemGestureInsets());
        }
        return mandatorySystemGestureInsets;
    }

    @Override
    public Insets2 getSystemGestureInsets() {
        if (systemGestureInsets == null) {
            systemGestureInsets = Insets2.of(insets.getSystemGestureInsets());
        }
        return systemGestureInsets;
    }

    @Override
    public Insets2 getTappableElementInsets() {
        if (tappableElementInsets == null) {
            tappableElementInsets = Insets2.of(insets.getTappableElementInsets());
        }
        return tappableElementInsets;
    }

    /**
     * Ignores the given stable insets and leaves this object unchanged.
     */
    @Override
    public void setStableInsets(final Insets2 stableInsets) {
    }

}
