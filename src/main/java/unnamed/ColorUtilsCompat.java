/*
 * Colour helper constants.
 */
package unnamed;

public final class ColorUtilsCompat {
    public static final int sentinel = 0;

    /**
     * Private, so the class only holds constants.
     */
    private ColorUtilsCompat() {
    }
}
