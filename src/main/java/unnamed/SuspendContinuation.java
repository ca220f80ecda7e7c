/*
 * Continuation for owner.transform: on resume it records the result, sets the high bit of label
 * and calls transform again with itself, passing null and false for the other arguments.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public final Transformer owner;

    public int label = 0;

    public Outcome result;
    public Object value;

    @Override
    public final Object invokeSuspend(final Object result) {
        label = (label | 0x80000000);
        value = result;
        return owner.transform(null, false, this);
    }

    public SuspendContinuation(Transformer owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }
}
