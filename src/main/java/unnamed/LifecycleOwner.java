/*
 * Marks an object that has a lifecycle.
 */
package unnamed;

public interface LifecycleOwner {
}
