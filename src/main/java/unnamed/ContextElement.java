/*
 * A context element: a one-element context that knows its own key.
 */
package unnamed;

public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
