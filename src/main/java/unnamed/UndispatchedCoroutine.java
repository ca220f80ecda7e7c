/*
 * Continuation that keeps a per-thread pair of a context and its saved thread-context value, so
 * that value can be restored after a resume. The constructor captures the value once, restores it
 * right away and stores the pair. afterResume restores and drops the pair, then resumes the
 * completion under the completion's own context. It restores that context afterwards only if no
 * undispatched coroutine reports that its pair was already taken.
 */
package unnamed;

public final class UndispatchedCoroutine extends ContinuationImpl {
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal contextLocal = new ThreadLocal();

    public UndispatchedCoroutine(CoroutineContext context, ContinuationBase completion) {
        super(context.get(CoroutineDispatcherKey.KEY) == null
                ? context.minusKey(CoroutineDispatcherKey.KEY) : context, completion);
        // When the completion's context holds a QueueDispatcher under this key, nothing is saved
        // and threadLocalIsSet stays false.
        if (!(completion.getContext().get(Base64Factory.KEY) instanceof QueueDispatcher)) {
            Object threadContext = ObjectUtils.updateThreadContext(context, null);
            ObjectUtils.restoreThreadContext(context, threadContext);
            saveThreadLocal(context, threadContext);
        }
    }

    /**
     * Clears the saved context. Returns false only if a context was saved and has
     * already been taken.
     */
    public final boolean tryReleaseLocal() {
        // The ThreadLocal lookup and removal affect only the calling thread's slot, so the answer
        // describes that thread alone.
        boolean released = this.threadLocalIsSet && this.contextLocal.get() == null;
        this.contextLocal.remove();
        return !released;
    }

    /**
     * Stores the context with its thread-context value so it can be restored on resume.
     */
    public final void saveThreadLocal(CoroutineContext context, Object value) {
        this.threadLocalIsSet = true;
        this.contextLocal.set(new Pair(context, value));
    }

    @Override
    public final void afterResume(Object s) {
        if (this.threadLocalIsSet) {
            Pair pair = (Pair) this.contextLocal.get();
            if (pair != null) {
                ObjectUtils.restoreThreadContext((CoroutineContext) pair.first, pair.second);
            }
            this.contextLocal.remove();
        }
        Object wrapped = TraceLog.wrapResult(s);

        ContinuationBase completion = this.completion;
        CoroutineContext context = completion.getContext();
        UndispatchedCoroutine undispatchedCoroutine = null;
        Object threadContext = ObjectUtils.updateThreadContext(context, null);
        // NO_THREAD_ELEMENTS means there is nothing to switch, so no undispatched completion is
        // looked up and undispatchedCoroutine stays null.
        if (threadContext != ObjectUtils.NO_THREAD_ELEMENTS) {
            undispatchedCoroutine = CloseUtils.updateUndispatchedCompletion(completion, context, threadContext);
        }
        try {
            completion.resumeWith(wrapped);
        } finally {
            // Runs in finally, so the context is restored even if resumeWith throws. It is skipped
            // only when the undispatched coroutine reports that its saved pair was already taken.
            if (undispatchedCoroutine == null || undispatchedCoroutine.tryReleaseLocal()) {
                ObjectUtils.restoreThreadContext(context, threadContext);
            }
        }
    }
}
