/*
 * The insets builder of API 34 and later.
 */
package unnamed;

public final class InsetsBuilder34 extends InsetsBuilder30 {
}
