/*
 * Forwards every Timeout operation to a replaceable delegate, so the underlying timeout can be
 * swapped without changing the object that callers hold.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public final class ForwardingTimeout extends Timeout {
    /**
     * Must be set before any method is called, or each forwarded call fails with a
     * NullPointerException.
     */
    public Timeout delegate;

    @Override // unnamed.Timeout
    public final Timeout clearDeadline() {
        // Returns the delegate's own result, so chained calls go on with the delegate and not with
        // this wrapper.
        return this.delegate.clearDeadline();
    }

    @Override // unnamed.Timeout
    public final Timeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    @Override // unnamed.Timeout
    public final long deadlineNanoTime() {
        return this.delegate.deadlineNanoTime();
    }

    @Override // unnamed.Timeout
    public final Timeout deadlineNanoTime(long deadlineNanoTime) {
        return this.delegate.deadlineNanoTime(deadlineNanoTime);
    }

    @Override // unnamed.Timeout
    public final boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override // unnamed.Timeout
    public final void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }

    @Override // unnamed.Timeout
    public final Timeout timeout(long timeout, TimeUnit timeUnit) {
        // Rejects a null unit before forwarding.
        timeUnit.getClass();
        return this.delegate.timeout(timeout, timeUnit);
    }

    @Override // unnamed.Timeout
    public final long timeoutNanos() {
        return this.delegate.timeoutNanos();
    }
}
