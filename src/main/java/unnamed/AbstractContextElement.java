/*
 * A single context element that acts as a one-entry context: folding applies the operation to
 * itself once, lookups and key removal defer to ContextUtils, and merging folds the other context
 * onto this element through a ContextMerger.
 */
package unnamed;

import java.util.Objects;

public abstract class AbstractContextElement implements ContextElement {
    public final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, Operation operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Objects.requireNonNull(context);
        // Adding the empty context changes nothing, so the element is returned as it is and no
        // fold is run.
        if (context == EmptyContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) context.fold(this, new ContextMerger(2));
    }

    @Override
    public ContextElement get(ContextKey key) {
        return ContextUtils.getOf(this, key);
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return ContextUtils.minusKeyOf(this, key);
    }
}
