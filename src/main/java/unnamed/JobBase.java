/*
 * A job whose state is one atomic field: an Incomplete while running, the final value or a
 * CompletedExceptionally once done.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class JobBase {
    public static final AtomicReferenceFieldUpdater STATE = AtomicReferenceFieldUpdater.newUpdater(JobBase.class, Object.class, "state");
    public volatile Object state;

    /** The exception that cancels this job's children, caused by its failure if it failed. */
    public CancellationException getCancellationException() {
        Object current = state;
        CancellationException exception = new CancellationException("Job was cancelled");
        if (current instanceof CompletedExceptionally) {
            exception.initCause(((CompletedExceptionally) current).cause);
        }
        return exception;
    }
}
