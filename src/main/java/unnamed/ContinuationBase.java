/*
 * Base of the compiled suspend-function state machines: resuming runs invokeSuspend and, unless it
 * suspended again, passes its outcome (a failure as CompletedExceptionally) to the completion.
 */
package unnamed;

public abstract class ContinuationBase implements Continuation {
    public final Continuation completion;

    public ContinuationBase(Continuation completion) {
        this.completion = completion;
    }

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
        } catch (Throwable failure) {
            outcome = new CompletedExceptionally(failure);
        }
        if (outcome != CoroutineSingletons.SUSPENDED) {
            completion.resumeWith(outcome);
        }
    }

    public abstract Object invokeSuspend(Object result);
}
