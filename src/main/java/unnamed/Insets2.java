/*
 * Immutable insets of the four edges, compared by value.
 */
package unnamed;

import android.graphics.Insets;

public final class Insets2 {
    /**
     * Equal to any Insets2 that of builds from the platform's zero insets, since equality compares
     * wrapped values.
     */
    public static final Insets2 NONE = new Insets2(Insets.NONE);
    public final Insets value;

    private Insets2(Insets value) {
        this.value = value;
    }

    public static Insets2 of(Insets insets) {
        return new Insets2(insets);
    }

    @Override
    public boolean equals(Object obj) {
        // Value equality of the wrapped platform insets, matched by hashCode below.
        return obj instanceof Insets2 && value.equals(((Insets2) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
