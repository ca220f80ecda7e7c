/*
 * Insets implementation with neutral defaults: no cutout, empty insets, not consumed, not round,
 * every type visible, and setters that ignore their input. The three getters that return insets
 * objects hand back the wrapped host. Tappable-element, status-bar and system insets all fall
 * through to getSystemGestureInsets. Equality and hashing use the same five values: consumed,
 * round, system-gesture insets, insets and cutout.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat {
    public static final int DEFAULT_FLAGS = 0;
    public final WindowInsetsCompat host;

    public InsetsCompat(WindowInsetsCompat windowInsetsCompat) {
        this.host = windowInsetsCompat;
    }

    public WindowInsetsCompat getImpl() {
        return host;
    }

    public void applyToView(View view) {
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public Insets2 getInsets() {
        return Insets2.NONE;
    }

    public WindowInsetsCompat getInsetsIgnoringVisibility() {
        return host;
    }

    public WindowInsetsCompat getStableInsets() {
        return host;
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public boolean isVisible(int typeMask) {
        return true;
    }

    public void setInsets(Insets2[] insets2Arr) {
    }

    public void setStableInsets(Insets2 insets2) {
    }

    public void setRootView(WindowInsetsCompat windowInsetsCompat) {
    }

    static {
        // At class load, builds one instance with the builder matching the SDK level (34, 30, 29,
        // otherwise the fallback) and walks its chain of getters. The final result is discarded.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? new InsetsBuilder34() : sdk >= Build.VERSION_CODES.R ? new InsetsBuilder30()
                : sdk >= Build.VERSION_CODES.Q ? new InsetsBuilder29() : new InsetsBuilder())
                .build().impl.getImpl().impl.getInsetsIgnoringVisibility().impl.getStableInsets();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsCompat)) {
            return false;
        }
        InsetsCompat insetsCompat = (InsetsCompat) obj;
        if (!(isConsumed() == insetsCompat.isConsumed())) {
            return false;
        }
        if (isRound() != insetsCompat.isRound()) {
            return false;
        }
        // Objects.equals treats two null cutouts as equal, which matters because getDisplayCutout
        // returns null here.
        if (Objects.equals(getSystemGestureInsets(), insetsCompat.getSystemGestureInsets()) && Objects.equals(getInsets(), insetsCompat.getInsets()) && Objects.equals(getDisplayCutout(), insetsCompat.getDisplayCutout())) {
            return true;
        }
        return false;
    }

    public Insets2 getSystemGestureInsets() {
        return Insets2.NONE;
    }

    public Insets2 getTappableElementInsets() {
        // Tappable-element, status-bar and system insets all delegate to this method, so
        // overriding getSystemGestureInsets changes all four.
        return getSystemGestureInsets();
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so instances that are equal also hash
        // alike.
        return Objects.hash(Boolean.valueOf(isConsumed()), Boolean.valueOf(isRound()), getSystemGestureInsets(), getInsets(), getDisplayCutout());
    }

    public Insets2 getStatusBarInsets() {
        return getSystemGestureInsets();
    }

    public Insets2 getSystemInsets() {
        return getSystemGestureInsets();
    }
}
