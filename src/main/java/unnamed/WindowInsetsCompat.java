/*
 * Window insets on every API level: wraps the platform WindowInsets (null for none) in an
 * InsetsCompat implementation.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsCompat impl;

    public WindowInsetsCompat(WindowInsets insets) {
        this.impl = insets == null ? new InsetsCompat(this) : new ConsumedInsetsImpl(this, insets);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(Objects.requireNonNull(insets));
    }
}
