/*
 * Marks the saved state of a suspended function.
 */
package unnamed;

public interface SuspendState {
}
