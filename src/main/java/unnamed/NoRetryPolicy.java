/*
 * Exception policy that never retries: shouldRetry returns false for every throwable.
 */
package unnamed;

public final class NoRetryPolicy extends ExceptionPolicy {

    @Override
    public final boolean shouldRetry(Throwable th) {
        return false;
    }
}
