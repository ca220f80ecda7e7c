/*
 * The display cutout area of a window.
 */
package unnamed;

public final class DisplayCutoutCompat {
}
