/*
 * Coroutine marker objects: SUSPENDED (a state machine returned without a result) and CLOSED (a
 * closed list link), plus interception of a continuation.
 */
package unnamed;

public final class CoroutineSingletons {
    public static final Object SUSPENDED = new Object();
    public static final Object CLOSED = new Object();

    private CoroutineSingletons() {
    }

    /** No continuation interceptor is installed anywhere, so the continuation resumes as it is. */
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
