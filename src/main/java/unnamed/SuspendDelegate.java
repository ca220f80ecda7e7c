/*
 * A suspending lambda: returns its result, or CoroutineSingletons.SUSPENDED and resumes the
 * continuation later.
 */
package unnamed;

public interface SuspendDelegate {
    Object invoke(Object argument, Continuation continuation);
}
