/*
 * Supplies tint decisions instead of the built-in drawable id groups.
 */
package unnamed;

public interface Delegate {
}
