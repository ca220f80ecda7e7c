/*
 * Whether a drawable may be mutated before a tint is applied.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableMutator {
    private DrawableMutator() {
    }

    /** On the supported API levels every drawable can be mutated safely. */
    public static boolean shouldMutate(Drawable drawable) {
        return drawable != null;
    }
}
