/*
 * A context of several elements: the left context plus one element whose key left does not hold.
 */
package unnamed;

/**
 * Holds a context as a chain of a left context plus one trailing element. get checks that element
 * and then recurses into left. fold visits left before element, so elements are folded innermost
 * first. plus folds the other context onto this one through ContextMerger. minusKey copies the
 * chain only when the key is present.
 */
public final class ContextChain implements CoroutineContext {
    public final CoroutineContext left;
    public final ContextElement element;

    public ContextChain(CoroutineContext left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return element.getKey() == key ? element : left.get(key);
    }

    @Override
    public Object fold(Object initial, Operation operation) {
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new ContextMerger(0));
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        if (element.getKey() == key) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // An unchanged left returns this itself. A left emptied by the removal leaves element
        // standing alone, since an element is already a one-element context.
        return newLeft == left ? this : newLeft == EmptyContext.INSTANCE ? element : new ContextChain(newLeft, element);
    }
}
