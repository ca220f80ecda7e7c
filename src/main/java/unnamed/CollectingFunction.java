/*
 * A suspending collector of flow values: returns its result, or CoroutineSingletons.SUSPENDED and
 * resumes the continuation later.
 */
package unnamed;

public interface CollectingFunction {
    Object invoke(Object value, Continuation continuation);
}
