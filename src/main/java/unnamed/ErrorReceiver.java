/*
 * Receives a failure.
 */
package unnamed;

public interface ErrorReceiver {
    void handleError(Throwable error);
}
