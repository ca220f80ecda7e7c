/*
 * The state of a job that has not completed; it may already carry the cause of its cancellation.
 */
package unnamed;

public interface Incomplete {
    Throwable getCause();
}
