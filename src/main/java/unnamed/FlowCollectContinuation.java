/*
 * Resumption point for CollectingFunction. On resume it keeps the output in value, sets the sign
 * bit of label, and calls the owner's invoke with itself. The result and context fields are not
 * touched here.
 */
package unnamed;

public final class FlowCollectContinuation extends ContinuationBase {
    public final CollectingFunction owner;
    public Object result;
    public int label;
    public SuspendState context;
    public Object value;
    public FlowCollectContinuation(CollectingFunction collectingFunction, ContinuationBase completion) {
        super(completion);
        this.owner = collectingFunction;
    }

    @Override 
    public final Object invokeSuspend(Object output) {
        this.value = output;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
