/*
 * A cancellable continuation: waits in the given resume mode and, when its parent is cancelled,
 * is resumed with the parent's cancellation cause.
 */
package unnamed;

public class Await {
    public Await(int resumeMode, Continuation delegate) {
    }

    public Throwable getCancellationCause(JobBase parent) {
        return parent.getCancellationException();
    }

    public String getName() {
        return "CancellableContinuation";
    }
}
