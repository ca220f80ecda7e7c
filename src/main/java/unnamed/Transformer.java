/*
 * A suspending data transform: returns the transformed data, or CoroutineSingletons.SUSPENDED and
 * resumes the continuation later.
 */
package unnamed;

public interface Transformer {
    Object transform(Object data, boolean nested, Continuation continuation);
}
