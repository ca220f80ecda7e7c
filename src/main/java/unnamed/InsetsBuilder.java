/*
 * Builds WindowInsetsCompat values; this base builds ones without platform insets.
 */
package unnamed;

public class InsetsBuilder {
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat(null);
    }
}
