/*
 * A suspended computation's callback: its context, and resumption with a result.
 */
package unnamed;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
