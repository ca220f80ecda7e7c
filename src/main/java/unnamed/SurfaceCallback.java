/*
 * Defines a callback pair for when a rendering surface becomes available and when it must be
 * cleaned up.
 */
package unnamed;

public interface SurfaceCallback {
    void onSurfaceAvailable();
    void onSurfaceCleanup();
}
