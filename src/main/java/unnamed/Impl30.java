/*
 * The insets builder of API 30 and later.
 */
package unnamed;

public class Impl30 extends InsetsBuilderImpl {
}
