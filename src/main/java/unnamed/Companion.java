/*
 * The companion object of a lifecycle type, holding its shared helpers.
 */
package unnamed;

public final class Companion {
}
