/*
 * A coroutine scope over a caller's continuation: its final state goes back to that caller.
 */
package unnamed;

public abstract class ContinuationImpl extends CoroutineBase {
    public final ContinuationBase completion;

    public ContinuationImpl(CoroutineContext context, ContinuationBase completion) {
        super(context, true);
        this.completion = completion;
    }

    @Override
    public void afterCompletion(Object state) {
        CloseUtils.resumeDirect(CoroutineSingletons.intercepted(completion), TraceLog.wrapResult(state));
    }

    @Override
    public void afterResume(Object state) {
        completion.resumeWith(TraceLog.wrapResult(state));
    }
}
