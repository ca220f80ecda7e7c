/*
 * Marks which DataStore transformers are currently inside an updateData call, as a coroutine
 * context element. Each element holds its transformer and a link to the enclosing element.
 * checkNotNested walks from this element up through its parents and raises an illegal state at the
 * first one holding the same transformer instance. Nesting is therefore caught at any depth, while
 * different instances may nest freely. get and minusKey find the element by UPDATE_GUARD_KEY.
 */
package unnamed;

public final class UpdateGuardContext implements ContextElement {
    public final UpdateGuardContext parent;
    public final Transformer transformer;

    public UpdateGuardContext(UpdateGuardContext parent, Transformer transformer) {
        this.parent = parent;
        this.transformer = transformer;
    }

    public final void checkNotNested(Transformer transformer) {
        if (this.transformer == transformer) {
            Failures.illegalState("Calling updateData inside updateData on the same DataStore instance is not supported\nsince updates made in the parent updateData call will not be visible to the nested\nupdateData call. See https://issuetracker.google.com/issues/241760537 for details.");
            return;
        }
        UpdateGuardContext updateGuardContext = this.parent;
        if (updateGuardContext != null) {
            updateGuardContext.checkNotNested(transformer);
        }
    }

    @Override
    public final Object fold(Object obj, Operation operation) {
        return operation.invoke(obj, this);
    }

    @Override
    public final ContextKey getKey() {
        return Base64Factory.UPDATE_GUARD_KEY;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        coroutineContext.getClass();
        // Adding the empty context returns this element unchanged, with no fold.
        if (coroutineContext == EmptyContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) coroutineContext.fold(this, new ContextMerger(2));
    }

    @Override
    public final ContextElement get(ContextKey contextKey) {
        return ContextUtils.getOf(this, contextKey);
    }

    @Override
    public final CoroutineContext minusKey(ContextKey contextKey) {
        return ContextUtils.minusKeyOf(this, contextKey);
    }
}
