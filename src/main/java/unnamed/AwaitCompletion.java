/*
 * Await continuation bound to a deferred that chooses its cancellation cause from the deferred's
 * own state before falling back to the parent's.
 */
package unnamed;

public final class AwaitCompletion extends Await {

    public final Deferred deferred;

    public AwaitCompletion(Continuation delegate, Deferred deferred) {
        super(1, delegate);
        this.deferred = deferred;
    }

    @Override
    public final Throwable getCancellationCause(JobBase parent) {
        Deferred deferred = this.deferred;
        deferred.getClass();
        Object state = JobBase.STATE.get(deferred);
        // An incomplete state with a recorded cause wins, then the cause of an exceptional
        // completion, and only then the parent's cancellation exception. For example, a deferred
        // that failed with X yields X.
        if (state instanceof Incomplete) {
            Throwable cause = ((Incomplete) state).getCause();
            if (cause != null) {
                return cause;
            }
        }
        if (state instanceof CompletedExceptionally) {
            return ((CompletedExceptionally) state).cause;
        }
        return parent.getCancellationException();
    }

    @Override
    public final String getName() {
        return "AwaitContinuation";
    }
}
