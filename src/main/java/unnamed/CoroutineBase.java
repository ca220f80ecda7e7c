/*
 * Base of coroutines: the context it runs in, resumption with its final state, and completion
 * hooks that subclasses override.
 */
package unnamed;

public abstract class CoroutineBase implements Continuation {
    public final CoroutineContext context;

    public CoroutineBase(CoroutineContext context, boolean active) {
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        afterResume(result);
    }

    /** Called with the final state when the coroutine completes; does nothing by default. */
    public void afterCompletion(Object state) {
    }

    public void afterResume(Object state) {
        afterCompletion(state);
    }
}
