/*
 * Decides whether an operation that failed is tried again.
 */
package unnamed;

public abstract class ExceptionPolicy {
    public abstract boolean shouldRetry(Throwable failure);
}
