/*
 * An immutable set of context elements indexed by key: lookup, folding over the elements, merging
 * with another context and removal of a key.
 */
package unnamed;

public interface CoroutineContext {
    ContextElement get(ContextKey key);

    Object fold(Object initial, Operation operation);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(ContextKey key);
}
