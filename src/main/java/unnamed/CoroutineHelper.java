/*
 * The suspending task behind CoroutineHelperContinuation.
 */
package unnamed;

public final class CoroutineHelper {
    /** Re-entered with the continuation after a resume; completes with the value it was given. */
    public static Object resumeTask(CoroutineHelper owner, CoroutineHelperContinuation continuation) {
        return continuation.result;
    }
}
