/*
 * Timeout policy that ignores every timeout and deadline call, returning itself so chained calls
 * still work.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class NoOpTimeout extends TimeoutPolicy {
    @Override 
    public final TimeoutPolicy setTimeoutNanos(long timeoutNanos) {
        return this;
    }

    @Override 
    public final void clearDeadline() {
    }

    @Override 
    public final TimeoutPolicy setTimeout(long timeout, TimeUnit unit) {
        return this;
    }
}
