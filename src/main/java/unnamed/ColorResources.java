/*
 * Version of the colour resources the tint lists are read from.
 */
package unnamed;

public final class ColorResources {
    public static final int version = 1;

    private ColorResources() {
    }
}
