/*
 * Insets backed by the platform WindowInsets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsBase extends InsetsCompat {
    public final WindowInsets insets;

    public WindowInsetsBase(WindowInsetsCompat host, WindowInsets insets) {
        super(host);
        this.insets = insets;
    }

    public Insets2 getMandatorySystemGestureInsets() {
        return getSystemGestureInsets();
    }

    /** Nothing is taken from the root view: the platform insets already describe the window. */
    public void copyRootViewBounds(View rootView) {
    }
}
