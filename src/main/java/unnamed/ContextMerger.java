/*
 * The fold step of CoroutineContext.plus: adds one element to the accumulated context, replacing
 * any element with the same key.
 */
package unnamed;

public final class ContextMerger implements Operation {
    public ContextMerger(int kind) {
    }

    @Override
    public Object invoke(Object accumulated, Object element) {
        ContextElement added = (ContextElement) element;
        CoroutineContext rest = ((CoroutineContext) accumulated).minusKey(added.getKey());
        return rest == EmptyContext.INSTANCE ? added : new ContextChain(rest, added);
    }
}
