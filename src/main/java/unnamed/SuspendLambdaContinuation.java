/*
 * Continuation for SuspendDelegate. When resumed, it stores the output, sets the sign bit of
 * label, and calls the owner's invoke again with itself as the continuation.
 */
package unnamed;

public final class SuspendLambdaContinuation extends ContinuationBase {
    public int label;
    public final SuspendDelegate owner;
    public Object result;

    public SuspendLambdaContinuation(SuspendDelegate lambdaOwner, Continuation completion) {
        super(completion);
        this.owner = lambdaOwner;
    }

    @Override 
    public final Object invokeSuspend(Object output) {
        this.result = output;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
