/*
 * The insets builder of API 30 and later.
 */
package unnamed;

public class InsetsBuilder30 extends InsetsBuilder29 {
}
