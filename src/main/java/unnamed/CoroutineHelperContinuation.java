/*
 * Holds the resumed value and label for a suspending call in CoroutineHelper.
 */
package unnamed;

// Continuation state for a suspending call in CoroutineHelper
public final class CoroutineHelperContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final CoroutineHelper owner;
    public CoroutineHelper context;
    public SuspendState frame;

    public CoroutineHelperContinuation(CoroutineHelper owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set, and then resumeTask is entered again with this same object
        // so it continues from the saved label.
        label |= Integer.MIN_VALUE;
        return CoroutineHelper.resumeTask(owner, this);
    }
}
