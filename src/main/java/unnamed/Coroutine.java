/*
 * The suspending iteration behind IteratorContinuation.
 */
package unnamed;

public final class Coroutine {
    private Coroutine() {
    }

    /** Re-entered with the continuation after a resume; completes with the value it was given. */
    public static Object resumeIterator(Object scope, Object source, Continuation continuation) {
        return ((IteratorContinuation) continuation).value;
    }
}
