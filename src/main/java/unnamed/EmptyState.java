/*
 * The saved state that stands for "no parent state".
 */
package unnamed;

public final class EmptyState extends ParcelableSavedState {
}
