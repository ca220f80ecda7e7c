/*
 * The insets builder of API 34 and later.
 */
package unnamed;

public final class Impl34 extends Impl30 {
}
