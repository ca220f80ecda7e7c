/*
 * A cancellable continuation: getCancellationCause is the cause it resumes with when its parent
 * is cancelled (by default the parent's cancellation exception).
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
