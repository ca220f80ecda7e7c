/*
 * Marks an observer of a lifecycle.
 */
package unnamed;

public interface LifecycleObserver {
}
