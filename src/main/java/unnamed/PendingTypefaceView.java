/*
 * A text view waiting for an asynchronously loaded font, and the typeface it got.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class PendingTypefaceView {
    public final TextView view;
    public boolean asyncFontPending;
    public Typeface fontTypeface;

    public PendingTypefaceView(TextView view) {
        this.view = view;
    }
}
