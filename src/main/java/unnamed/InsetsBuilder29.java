/*
 * Builds WindowInsetsCompat values from a platform WindowInsets.Builder (API 29 and later).
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsBuilder29 extends InsetsBuilder {
    public final WindowInsets.Builder builder = new WindowInsets.Builder();

    @Override
    public WindowInsetsCompat build() {
        return WindowInsetsCompat.toWindowInsetsCompat(builder.build());
    }
}
