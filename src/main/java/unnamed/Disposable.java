/*
 * Handle of work in flight that can be stopped from another thread; dispose may be called more
 * than once and after the work has finished.
 */
package unnamed;

public interface Disposable {
    void dispose();
}
