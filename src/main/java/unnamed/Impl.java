/*
 * Builds WindowInsetsCompat values; this base builds ones without platform insets.
 */
package unnamed;

public class Impl {
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat(null);
    }
}
